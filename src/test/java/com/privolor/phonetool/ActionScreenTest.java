/*
 * Checks the main screen as a user sees it. Host starts MainActivity, and the tests read the tab
 * strip and each page's grid. They tap actions by their shown name and wait for the DoAutoBean
 * that an action's thread posts on the event bus. Expected grid contents are built from
 * ActionData's enums, so the tests follow the enum order and group membership rather than fixed
 * lists.
 */
package com.privolor.phonetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolor.phonetool.Bean.DoAutoBean;
import com.privolor.phonetool.Util.ActionData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionScreenTest {
    /**
     * Tab i must show the group whose ordinal is i, and that page's grid must list exactly that
     * group's actions in enum order.
     */
    @Test
    public void startsToThreeTabsOfTheirGroupsActions() throws Exception {
        Host host = new Host();
        TabLayout tabs = (TabLayout) host.activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        for (ActionData.GroupEnum group : ActionData.GroupEnum.values()) {
            assertEquals(group.getGroupName(), tabs.getTabAt(group.ordinal()).getText());
            List<String> expected = new ArrayList<>();
            for (ActionData.ActionEnum action : ActionData.ActionEnum.values()) {
                if (action.getGroupType() == group) {
                    // Each row is written as name|detail, and the detail text depends only on
                    // whether the action needs the accessibility service.
                    expected.add(action.getActionName() + "|" + (action.isAs() ? "注：需开启无障碍" : "直接点击即可执行"));
                }
            }
            GridView grid = host.grid(group.ordinal());
            // Lets the grid lay out its children before they are read.
            Host.idle(500);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View item = grid.getChildAt(i);
                // Items of the quicker group use a different icon view id from the other groups'
                // items.
                ImageView icon = (ImageView) item.findViewById(group == ActionData.GroupEnum.quicker ? R.id.id_icon_img : R.id.id_icon);
                assertEquals(View.VISIBLE, icon.getVisibility());
                assertNotNull(icon.getDrawable());
                shown.add(((TextView) item.findViewById(R.id.id_name)).getText() + "|" + ((TextView) item.findViewById(R.id.id_detail)).getText());
            }
            // Only laid-out children exist as views, so the shown rows are compared with the
            // same-length leading part of the expected list. The adapter count then checks the
            // full list.
            assertTrue(shown.size() > 3);
            assertEquals(expected.subList(0, shown.size()), shown);
            assertEquals(expected.size(), grid.getAdapter().getCount());
        }
        ViewPager pager = (ViewPager) host.activity.findViewById(R.id.id_viewpager);
        // Page 2 is selected, yet after a pause and resume the test expects the pager back on page
        // 0.
        pager.setCurrentItem(2);
        host.controller.pause().resume();
        assertEquals(0, pager.getCurrentItem());
        // Rotation: the restored pages keep their groups.
        host.controller.recreate();
        for (ActionData.GroupEnum group : ActionData.GroupEnum.values()) {
            // Reads through controller.get() because recreate replaces the activity, while
            // host.activity still holds the old one.
            assertEquals(group.getGroupName(), ((TabLayout) host.controller.get().findViewById(R.id.tab_layout)).getTabAt(group.ordinal()).getText());
            assertTrue(host.grid(group.ordinal()).getAdapter().getCount() > 3);
        }
    }

    @Test
    public void accessibilityActionWhileOffWarnsAndOpensSettings() throws Exception {
        Host host = new Host();
        // With accessibility off, the tap must show the warning toast and open the accessibility
        // settings exactly once. No DoAutoBean may arrive within 2 seconds.
        host.tap("微信-朋友圈");
        Host.idle(100);
        assertEquals("请先打开无障碍！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertNull(host.awaitDone(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void otherActionRunsOnItsThreadThenPostsDone() throws Exception {
        // run returns only after the action's DoAutoBean arrives, so the ringer mode is read after
        // the action finished.
        DoAutoBean done = new Host().run("振动模式");
        assertEquals(104, done.getType());
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
    }
}
