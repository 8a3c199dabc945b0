/*
 * Checks the games screen: the casual list loaded in pages, the fixed game tiles, and the web view
 * screen every game opens. open builds the activity and waits until the first casual game is
 * shown, so each test starts with the first page listed. The intent a click caused is then read
 * from the activity's shadow. The recycling test builds its own GamesAdapter over two parsed games
 * and binds one view holder twice, apart from the loaded list.
 */
package com.app.onlynews.games.discussioncategories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;
import com.app.onlynews.AppTestBase;
import com.app.onlynews.entity.Games;
import com.app.onlynews.utils.Constants;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

public class GamesActivityTest extends AppTestBase {

    private static GamesActivity open() {
        GamesActivity activity = Robolectric.buildActivity(GamesActivity.class).setup().get();
        // Waiting for a game name makes sure the asynchronous list load has arrived before any
        // test reads the list.
        assertTrue(waitFor(() -> showsText(activity, "Bubble Pop")));
        return activity;
    }

    /**
     * The click result isn't checked, so a tile without a listener shows up as a null intent and a
     * NullPointerException in the caller.
     */
    private static Intent click(GamesActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void casualGameOpensItsPageWithTheProgressBarFollowingTheLoad() {
        GamesActivity games = open();
        findText(games.getWindow().getDecorView(), "Bubble Pop").performClick();
        Intent game = shadowOf(games).getNextStartedActivity();
        assertEquals(GamesWebViewActivity.class.getName(), game.getComponent().getClassName());

        // The game screen is built from the same intent the row sent, which checks that the
        // address reaches the web view.
        GamesWebViewActivity page = Robolectric.buildActivity(GamesWebViewActivity.class, game).setup().get();
        WebView webView = page.findViewById(R.id.web_view1);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://portal.example/games/bubblepop.html", shadow.getLastLoadedUrl());

        NumberProgressBar bar = page.findViewById(R.id.progressBar);
        // The web callbacks are driven by hand: page start shows the bar, a progress of 40 sets it
        // to 40, and page finish hides it.
        shadow.getWebViewClient().onPageStarted(webView, "http://portal.example/games/bubblepop.html", null);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadow.getWebViewClient().onPageFinished(webView, "http://portal.example/games/bubblepop.html");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void eachFixedGameOpensItsOwnPageFromImageAndLabel() {
        GamesActivity games = open();
        // Each inner pair is the image and label of one game, and urls holds that game's address
        // at the same index, so both views of a tile must send the same url.
        int[][] tiles = {{R.id.snakeimageid, R.id.snaketextid}, {R.id.colorimageid, R.id.colortextid},
                {R.id.twentyimageid, R.id.twentytextid}, {R.id.wordmasterimageid, R.id.wordmastertextid},
                {R.id.wordlearnerimageid, R.id.wordlearnertext}};
        String[] urls = {Constants.GAME_COLOR_SNAKE_URL, Constants.GAME_COLOR_SWITCH_URL, Constants.GAME_2048_URL,
                Constants.GAME_WORD_MASTER_URL, Constants.GAME_WORD_LEARNER_URL};
        for (int i = 0; i < tiles.length; i++) {
            for (int view : tiles[i]) {
                Intent game = click(games, view);
                assertEquals(GamesWebViewActivity.class.getName(), game.getComponent().getClassName());
                assertEquals(urls[i], game.getStringExtra("url"));
            }
        }
    }

    @Test
    public void casualListLoadsItsSecondPageOnScroll() {
        GamesActivity games = open();
        RecyclerView list = games.findViewById(R.id.recyclerView);
        assertEquals(11, list.getAdapter().getItemCount()); // ten games and the loading row
        // Scrolling to position 10, the loading row, triggers the next page. The count rising from
        // 11 to 12 shows that page arrived, and its game is then checked after scrolling to the
        // last position.
        list.scrollToPosition(10);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 12));
        list.scrollToPosition(11);
        assertTrue(waitFor(() -> showsText(games, "Dot Connect")));
    }

    @Test
    public void recycledRowOfAGameWithoutUrlKeepsNoTitleNorClickOfTheGameBefore() throws Exception {
        GamesActivity games = open();
        RecyclerView list = games.findViewById(R.id.recyclerView);
        // Two casual games, the second without url. The name is lower case in the JSON and must
        // appear with a capital first letter once bound.
        List<Games> items = new ObjectMapper().readValue("[{\"category\":\"Casual\",\"name\":\"bubble pop\","
                + "\"url\":\"http://portal.example/games/bubblepop.html\"},{\"category\":\"Casual\",\"name\":\"coming soon\"}]",
                new TypeReference<List<Games>>() {});
        GamesAdapter adapter = new GamesAdapter(items, null, context());
        List<String> clicked = new ArrayList<>();
        adapter.setOnGameClickListener((view, game, position, type) -> clicked.add(game.getName()));
        // View type 1 is passed as the game row type. The same holder is bound twice, so the
        // second bind works on a recycled row.
        BaseGameViewHolder holder = adapter.onCreateViewHolder(list, 1);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Bubble pop", ((TextView) holder.itemView.findViewById(R.id.gametitle)).getText().toString());
        adapter.onBindViewHolder(holder, 1);
        TextView title = holder.itemView.findViewById(R.id.gametitle);
        // After rebinding to the game without url, the title is empty and a click reaches no
        // listener, so nothing of the first game is left in the row.
        assertEquals("", title.getText().toString());
        title.performClick();
        assertEquals(new ArrayList<String>(), clicked);
    }
}
