/*
 * Checks the profile picture upload screen with native graphics, so decoded bitmaps have real
 * pixels. Each upload signs in through the login form, writes a file into the app cache, returns
 * its file URI as the result of the content chooser the screen starts, and taps upload. A good
 * image gets a stored name made of user id 3, an underscore, digits and .png. After that, the
 * drawer header of the tabs screen and the profile screen both show a red centre pixel. Uploads
 * while signed out, of non-images, of oversized files or with a refused token each end in a
 * message and leave the picture unset.
 */
package com.app.onlynews.activity.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.activity.tabs.TabsScroll;
import com.app.onlynews.activity.user.ProfileActivity;
import com.app.onlynews.utils.AppUtils;
import com.app.onlynews.utils.Constants;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

/** Real image decoding, as on a device: the screen previews the picked file, the drawer and profile draw it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadProfileImageActivityTest extends AppTestBase {

    /** A 20x20 PNG, all red. */
    private static final String RED_PNG = "iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAIAAAAC64paAAAAGklEQVR42mP4z8BANmIY1TyqeVTzqOaB1QwAMc2OgIQLi4wAAAAASUVORK5CYII=";

    private static void signInThroughTheForm(String email, String password) {
        // Waits for the login form to finish, then for the signed-in profile to be readable, so
        // later steps see a current user.
        assertTrue(waitFor(submitLogin(email, password)::isFinishing));
        assertTrue(waitFor(() -> AppUtils.getCurrentUser(context()) != null));
    }

    private static File cacheFile(String name, byte[] bytes) throws IOException {
        // Writes into the cache directory under the given name and replaces any earlier file of
        // that name, so the chooser result can point at it with a file URI.
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Opens the screen as the drawer does, picks the file through the chooser it starts, and taps Upload. */
    private static UploadProfileImageActivity pickAndUpload(File file) {
        UploadProfileImageActivity activity = Robolectric.buildActivity(UploadProfileImageActivity.class,
                new Intent(context(), UploadProfileImageActivity.class)).setup().get();
        // A null file skips the chooser entirely, so upload is tapped with nothing picked.
        if (file != null) {
            activity.findViewById(R.id.upload_choose).performClick();
            ShadowActivity shadow = Shadows.shadowOf(activity);
            // The choose button must have started a GET_CONTENT activity for result. receiveResult
            // then hands the picked URI to the screen's result handler as the system would.
            ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
            shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        activity.findViewById(R.id.upload_submit).performClick();
        return activity;
    }

    private static boolean showsRed(ImageView view) {
        Drawable d = view.getDrawable();
        // Anything that is not a BitmapDrawable, such as a placeholder, counts as not red.
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Samples only the centre pixel and requires exact opaque red. For a 20x20 bitmap that is
        // pixel (10, 10).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.RED;
    }

    @Test
    public void pickedImageBecomesThePictureOfDrawerAndProfile() throws IOException {
        signInThroughTheForm("emily@example.com", "emily123");
        UploadProfileImageActivity activity = pickAndUpload(cacheFile("picked.png", Base64.getDecoder().decode(RED_PNG)));
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("Profile picture updated", ShadowToast.getTextOfLatestToast());
        String pic = AppUtils.getCurrentUser(context()).getProfilepic();
        // The stored name must be the signed-in user's id 3, an underscore, digits and png. The
        // assertion message shows the actual name on failure.
        assertTrue(pic, pic.matches("3_\\d+\\.png"));
        // The backend's copy of user 3 and the locally cached current user must hold the same
        // picture name.
        assertEquals(pic, AppUtils.getUser("3").getProfilepic());

        country("in");
        // The tabs screen's navigation drawer header shows the signed-in user's name and picture.
        TabsScroll tabs = Robolectric.buildActivity(TabsScroll.class).setup().get();
        View header = ((NavigationView) tabs.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Emily Carter", text(header, R.id.name));
        // The header image loads asynchronously, so the test waits until its centre pixel turns
        // red.
        assertTrue(waitFor(() -> showsRed(header.findViewById(R.id.profileimage))));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(context(), ProfileActivity.class).putExtra("userid", 3)).setup().get();
        // The profile screen for user 3 must draw the same uploaded picture.
        assertTrue(waitFor(() -> showsRed(profile.findViewById(R.id.profileimage))));
    }

    @Test
    public void refusedUploadsLeaveThePictureAsItWas() throws IOException {
        // Signed out: the login opens and nothing is sent
        UploadProfileImageActivity signedOut = pickAndUpload(null);
        // Signed out, tapping upload starts the login form instead of sending.
        assertEquals(FormLogin.class.getName(), Shadows.shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signInThroughTheForm("emily@example.com", "emily123");
        // Not an image: the backend refuses it; the screen stays for another choice
        UploadProfileImageActivity text = pickAndUpload(cacheFile("notes.txt", "just text".getBytes()));
        // The backend's refusal shows as this toast, and the screen stays open so another file can
        // be picked.
        assertTrue(waitFor(() -> "Please choose a JPEG, PNG, GIF or WEBP image".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(text.isFinishing());

        // Over 2 MiB: refused before sending
        byte[] big = new byte[2 * 1024 * 1024 + 1];
        // The decoded PNG is copied to the front and the rest stays zero, so the file starts as an
        // image and is refused for its size.
        System.arraycopy(Base64.getDecoder().decode(RED_PNG), 0, big, 0, 83);
        pickAndUpload(cacheFile("big.png", big));
        assertTrue(waitFor(() -> "Image is too large (max 2 MB)".equals(ShadowToast.getTextOfLatestToast())));

        // A ticket the backend no longer accepts: back to the login
        putPref(Constants.PREF_TOKEN, "stale");
        UploadProfileImageActivity stale = pickAndUpload(cacheFile("picked.png", Base64.getDecoder().decode(RED_PNG)));
        assertTrue(waitFor(() -> "Please Login again".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(FormLogin.class.getName(), Shadows.shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        // After all the refused attempts, neither the backend's user 3 nor the cached current user
        // has any picture.
        assertNull(AppUtils.getUser("3").getProfilepic());
        assertNull(AppUtils.getCurrentUser(context()).getProfilepic());
    }
}
