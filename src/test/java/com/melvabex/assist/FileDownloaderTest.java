/*
 * Downloads from the local KogServer that ServerRule runs on port 8090, then checks where each
 * file lands, its name, its bytes and the progress reports. Each download is an Observable read
 * with toBlocking().single(), so the test waits for its one file and any error is thrown.
 */
package com.melvabex.assist;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Served from stubs/server/releases, the directory that ServerRule hands to the server by
     * default.
     */
    static final String RELEASE = "http://127.0.0.1:8090/releases/assist-1.1.0.apk";

    @Test
    public void downloadsUnderTheCallersNameWithProgress() throws Exception {
        final List<Float> percents = new ArrayList<>();
        File file = FileDownloader.create().setUrl(RELEASE).setDestination(temp.getRoot()).setFileName("mine.apk")
                .setProgressListener(new ProgressListener.IntervalProgressListener(0, TimeUnit.MILLISECONDS) {
                    @Override
                    public void onPercentChanged(long current, long total, float percent, boolean done) {
                        percents.add(percent);
                    }
                })
                .download().toBlocking().single();
        assertEquals(new File(temp.getRoot(), "mine.apk"), file);
        // The download must be byte-for-byte equal to the file on disk that the server sends.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/releases/assist-1.1.0.apk").toPath()),
                Files.readAllBytes(file.toPath()));
        assertEquals(100f, percents.get(percents.size() - 1), 0f);
    }

    @Test
    public void namesTheFileByTheHeaderOrElseTheUrl() {
        // no progress listener, and one downloader for both files
        FileDownloader downloader = FileDownloader.create().setDestination(temp.getRoot());
        // The query string would spoil a name taken from the URL, so the plain name shows it came
        // from the response header.
        File byHeader = downloader.setUrl(RELEASE + "?from=settings").download().toBlocking().single();
        assertEquals("assist-1.1.0.apk", byHeader.getName());

        // The same downloader, given only a new URL, must not carry over the earlier file's name.
        File byUrl = downloader.setUrl("http://127.0.0.1:8090/media/clip.mp4").download().toBlocking().single();
        assertEquals("clip.mp4", byUrl.getName());
        assertTrue(byUrl.length() > 0);
    }

    /**
     * An error from the blocked Observable surfaces as a RuntimeException.
     */
    @Test(expected = RuntimeException.class)
    public void aMissingFileFails() {
        FileDownloader.create().setUrl("http://127.0.0.1:8090/releases/none.apk").setDestination(temp.getRoot())
                .setProgressListener(new ProgressListener.IntervalProgressListener())
                .download().toBlocking().single();
    }
}
