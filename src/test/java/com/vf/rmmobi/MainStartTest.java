/*
 * Starts main with the push server running and checks that the starter and the push service exist
 * and that exactly one socket connection forms within 5 s. It also checks that layout 1 sized
 * main's views for the screen. The expected lblid width is recomputed from the layout width with
 * the same two truncating casts. On a 1000 px layout that is (int)(298 - 113.0) = 185.
 */
package com.vf.rmmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    @Test
    public void mainStartsWithItsLayoutServicesAndConnection() throws Exception {
        PushServer server = AppHost.startServer();
        try {
            AppHost.grantLocation();
            AppHost.startMain();
            assertNotNull(starter.mostCurrent);
            assertNotNull(pushservice.mostCurrent);
            assertTrue(AppHost.runUntil(() -> server.connections() == 1, 5000));

            main m = main.mostCurrent;
            int width = m.layout.getWidth();
            // LS_1: lblid is paneli's width less 0.113 of the screen, inside paneli (0.298 of the screen)
            assertEquals((int) ((int) (0.298 * width) - 0.113 * width), m._lblid.getWidth());
            assertTrue(m._panelr.asView().getObject().isAttachedToWindow());
            // panelr must be attached and must end within the layout's width.
            assertTrue(m._panelr.asView().getLeft() + m._panelr.asView().getWidth() <= width);
        } finally {
            server.stop();
        }
    }
}
