/*
 * Runs SocketLink, which works on its own thread, against the push server of Host.stubs. Each test
 * logs a user in, starts the link and waits until the server reports that user connected. It then
 * checks heartbeat answers, a refused greeting that stops the link, and frames that are dropped
 * while the link keeps running. tearDown closes the link of the user held by the ZhaobuApiImpl
 * instance after each test.
 */
package com.zenratra.zhaobu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.service.User;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;
import com.zenratra.zhaobu.stubs.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The push link (SocketLink, its own thread) against the push stand-in: greeting, frames, heartbeats,
 * and the link's fate on a refused greeting or a malformed frame.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketLinkTest {
    private Stubs stubs;

    @Before
    public void setUp() throws Exception {
        stubs = Host.stubs();
    }

    @After
    public void tearDown() {
        // getInstance() without a context returns the instance that Host.login set up, so this
        // closes the link that test started.
        ZhaobuApiImpl.getInstance().getUser().mMessageCentre.getSocketLink().closeSocket();
    }

    private MessageManager connect(User user) {
        MessageManager messages = user.mMessageCentre;
        messages.getSocketLink().start();
        // Waits up to 8000 for the server to record this userID as connected.
        assertTrue(Host.runUntil(() -> stubs.push.connected(user.userID), 8000));
        return messages;
    }

    /** After login the link greets with userID_key, is accepted, and answers each heartbeat with '2'. */
    @Test
    public void linkConnectsAndAnswersHeartbeats() {
        MessageManager messages = connect(Host.login("13911100001"));
        for (int i = 0; i < 2; i++) {
            // The count is read before each beat, so every pass of the loop needs a new answer,
            // not one left from the earlier beat.
            int answers = stubs.push.heartbeatAnswers;
            stubs.push.beat();
            assertTrue(Host.runUntil(() -> stubs.push.heartbeatAnswers > answers, 5000));
        }
        assertTrue(messages.getSocketLink().isRunning());
    }

    /** A greeting the stand-in refuses ends the link; the next start (onResume, service) links again. */
    @Test
    public void refusedGreetingEndsLinkAndNextStartRelinks() {
        User user = Host.login("13911100002");
        long id = user.userID;
        // Adding 1000 makes the link greet with an id other than the logged-in user's, which the
        // server refuses.
        user.userID = id + 1000;
        user.mMessageCentre.getSocketLink().start();
        assertTrue(Host.runUntil(() -> !user.mMessageCentre.getSocketLink().isRunning(), 8000));
        // The real id was never recorded as connected.
        assertFalse(stubs.push.connected(id));
        user.userID = id;
        // With the id restored, the same SocketLink is started again and must connect.
        connect(user);
    }

    /** Malformed frames and frames of unknown type are dropped; the link goes on and handles the next frame. */
    @Test
    public void malformedFrameIsIgnoredAndLinkGoesOn() {
        User user = Host.login("13911100003");
        MessageManager messages = connect(user);
        // In order: a body that is not an object, a 'B' frame lacking unreadCount and msgContent,
        // a frame of unknown type 'Z', and last a complete 'B' frame; only the last may count.
        stubs.push.send(user.userID, 'B', "not an object");
        stubs.push.send(user.userID, 'B', Map.of("msgType", 0, "resourceId", 7));
        stubs.push.send(user.userID, 'Z', Map.of("msgType", 1));
        stubs.push.send(user.userID, 'B', Map.of("msgType", 0, "resourceId", 7, "unreadCount", 0,
                "msgContent", Map.of("title", "t", "bidSum", 1)));
        // The total unread reaching 1 shows the last frame was handled after the three bad ones,
        // and the system count staying 0 shows none of them was counted there.
        assertTrue(Host.runUntil(() -> messages.getTotalUnread() == 1, 5000));
        assertEquals(0, messages.getSystemUnread());
        assertTrue(messages.getSocketLink().isRunning());
        assertTrue(stubs.push.connected(user.userID));
    }
}
