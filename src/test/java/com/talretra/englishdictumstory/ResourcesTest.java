/*
 * Inflates the main layout and the story item layout under R.style.AppTheme to check that the
 * custom and library views in them resolve: the pager must be a HackyViewPager, and the item needs
 * a CardView and a like text view. The ContextThemeWrapper supplies the theme attributes that
 * those views read while inflating.
 */
package com.talretra.englishdictumstory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.talretra.englishdictumstory.view.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void layoutsInflateUnderTheAppTheme() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        View main = inflater.inflate(R.layout.activity_main, null);
        assertTrue(main.findViewById(R.id.viewPager) instanceof HackyViewPager);
        View item = inflater.inflate(R.layout.item_dictum_story, null);
        assertTrue(item.findViewById(R.id.card_view) instanceof CardView);
        assertNotNull(item.findViewById(R.id.tv_like));
    }
}
