// Stand-in for the StdActionBar library: the activity's platform ActionBar (tabs, up indicator) and a simple pager of panels.
package anywheresoftware.b4a.objects;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class StdActionBar {
    public static final int NAVIGATION_MODE_TABS = ActionBar.NAVIGATION_MODE_TABS;
    private ActionBar bar;
    private BA ba;
    private String eventName;

    public void Initialize(String eventName, BA ba) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        this.bar = ba.activity.getActionBar();
    }

    public void setNavigationMode(int mode) {
        bar.setNavigationMode(mode);
    }

    /** Adds a tab; selecting it raises <event>_TabChanged(index) where that sub exists. */
    public void AddTab(String title) {
        bar.addTab(bar.newTab().setText(title).setTabListener(new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                if (ba.subExists(eventName + "_tabchanged")) {
                    ba.raiseEvent(bar, eventName + "_tabchanged", tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        }));
    }

    public void setShowUpIndicator(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }

    public void setSelectedIndex(int index) {
        bar.setSelectedNavigationItem(index);
    }

    /** Pages stacked in one panel, each of the given size; page 0 is shown. */
    public static class StdViewPager {
        public PanelWrapper[] Panels;
        private BALayout layout;

        public void Initialize(BA ba, String eventName, int pageCount, int width, int height) {
            layout = new BALayout(ba.context);
            Panels = new PanelWrapper[pageCount];
            for (int i = 0; i < pageCount; i++) {
                Panels[i] = new PanelWrapper();
                Panels[i].Initialize(ba, "");
                layout.addView(Panels[i].getObject(), new BALayout.LayoutParams(0, 0, width, height));
                Panels[i].getObject().setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }
        }

        public ConcreteViewWrapper AsView() {
            ConcreteViewWrapper w = new ConcreteViewWrapper();
            w.setObject(layout);
            return w;
        }
    }
}
