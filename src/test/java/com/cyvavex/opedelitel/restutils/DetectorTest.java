/*
 * Calls Detector three times with one listener that records each answer as text: before sign-in,
 * for a number VK knows, and for one it does not. It expects not_logged_in, then the name with its
 * photo URL, then not_found, in that order.
 */
package com.cyvavex.opedelitel.restutils;

import com.cyvavex.opedelitel.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DetectorTest extends AppTestCase {

    @Test
    public void namesVkUsersAndFailsWhenSignedOutOrNotFound() throws Exception {
        List<String> answers = new ArrayList<>();
        Detector.IOnGetDetector listener = new Detector.IOnGetDetector() {
            @Override
            public void success(String name, String avatar) {
                answers.add(name + " " + avatar);
            }

            @Override
            public void failure(String code) {
                answers.add(code);
            }
        };
        // This call fails before returning, so it is recorded before sign-in.
        Detector.addDetectorTask(listener, app, "+79161234567");
        startSignedIn();
        Detector.addDetectorTask(listener, app, "+79161234567");
        waitFor(() -> answers.size() == 2);
        Detector.addDetectorTask(listener, app, "+79990000000");
        waitFor(() -> answers.size() == 3);
        assertEquals(Arrays.asList("not_logged_in", "Анна Смирнова https://api.vk.com/photos/1052.png", "not_found"), answers);
    }
}
