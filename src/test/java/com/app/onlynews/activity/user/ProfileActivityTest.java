/*
 * Drives ProfileActivity under Robolectric with native graphics so real bitmaps are decoded. Each
 * test launches the screen with a "userid" extra and waits until the profile's name and gender
 * text appear. It then checks the avatar's centre pixel against either the picture the media
 * server serves or a fixed default colour. The first test also clicks the discussions button and
 * reads the next started intent; the second shows that user id 0 sends the screen straight to
 * FormLogin.
 */
package com.app.onlynews.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.form.FormLogin;
import com.app.onlynews.discussion.mydiscussions.UserDiscussionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** Real image decoding, so the picture drawn can be told from the gender's default. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest extends AppTestBase {

    /**
     * Runs the activity through setup (create, start, resume) with the requested id in the
     * "userid" extra, and returns the live instance.
     */
    private static ProfileActivity open(int userId) {
        return Robolectric.buildActivity(ProfileActivity.class,
                new Intent(context(), ProfileActivity.class).putExtra("userid", userId)).setup().get();
    }

    /** The colour at the centre of what the avatar draws, or 0 while it has none. */
    private static int avatarColor(ProfileActivity profile) {
        Drawable d = ((ImageView) profile.findViewById(R.id.profileimage)).getDrawable();
        // Anything other than a bitmap, including a null drawable before the picture is set, reads
        // as 0, so comparisons with an opaque colour stay false until a bitmap is shown.
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void showsTheUsersNameGenderAndPictureAndOpensTheirDiscussions() throws Exception {
        int served;
        try (InputStream in = new URL("http://media.example/uploads/rahul.png").openStream()) {
            // Reads the top-left pixel of the served image and forces its alpha byte to fully
            // opaque so it can be compared with getPixel's ARGB value; comparing a corner with the
            // avatar's centre relies on the image being one flat colour.
            served = ImageIO.read(in).getRGB(0, 0) | 0xff000000;
        }
        ProfileActivity profile = open(2);
        assertTrue(waitFor(() -> showsText(profile, "Rahul Mehta") && showsText(profile, "male")));
        assertTrue(waitFor(() -> avatarColor(profile) == served));

        profile.findViewById(R.id.useriddiscussions).performClick();
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(UserDiscussionActivity.class.getName(), next.getComponent().getClassName());
        // The discussions screen is opened for the same id the profile was opened with, 2.
        assertEquals(2, next.getIntExtra("userid", 0));
    }

    @Test
    public void noPictureShowsTheGendersDefaultAndUserZeroOpensTheLogin() {
        ProfileActivity emily = open(3);
        assertTrue(waitFor(() -> showsText(emily, "Emily Carter") && showsText(emily, "female")));
        // With no picture, the centre of the drawn bitmap must be exactly this default colour for
        // the female gender.
        assertTrue(waitFor(() -> avatarColor(emily) == 0xfff06292));

        ProfileActivity none = open(0);
        // Id 0 names no user, so instead of a profile the activity starts the login form.
        assertEquals(FormLogin.class.getName(),
                Shadows.shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }
}
