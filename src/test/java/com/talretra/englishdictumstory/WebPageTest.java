/*
 * Covers the three ways HtmlActivity shows a page: a bundled asset, a URL, and an HTML string.
 * Each test starts a plain host Activity and calls one of HtmlActivity's static launchers. It then
 * builds the page from the Intent Robolectric captured and reads what the WebView's shadow
 * recorded.
 */
package com.talretra.englishdictumstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.talretra.englishdictumstory.activity.HtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void assetPageShowsTheFileAndNoSourceCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HtmlActivity.launchAsset(host, "privacy.html");
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // An asset page is loaded as data with a base URL, and its data must equal the file byte
        // for byte, read from the main assets folder.
        ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        String file = new String(Files.readAllBytes(Paths.get("..", "src", "main", "assets", "privacy.html")), StandardCharsets.UTF_8);
        assertEquals(file, load.data);
        assertFalse(page.isFinishing());

        // Started without any extras, the screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(HtmlActivity.class).setup().get().isFinishing());
    }

    @Test
    public void urlPageGoesBackThroughHistoryThenCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String first = "https://www.server.example/help.html";
        HtmlActivity.startActivity(host, first);
        Intent intent = shadowOf(host).getNextStartedActivity();
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(first, shadowOf(web).getLastLoadedUrl());

        // Robolectric's WebView keeps no history of its own loads, so the test pushes two entries.
        // The first back press goes back to the first page and keeps the screen open; the second,
        // with no earlier entry left, finishes it.
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).pushEntryToHistory("https://www.server.example/help2.html");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(first, web.getUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void htmlPageKeepsItsSpaces() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String html = "<p>A fox and a crow: 1+1</p>";
        HtmlActivity.startActivity(host, html, false);
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // the web view reads loadData's text with percent escapes only: a '+' stays a '+'
        assertEquals(html, Uri.decode(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadData().data));
    }
}
