/*
 * Receives byte counts as a download proceeds, with getInterval giving the gap in milliseconds to
 * leave between reports. IntervalProgressListener turns the counts into a percentage and a done
 * flag, which subclasses handle in onPercentChanged.
 */
package com.melvabex.assist;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public interface ProgressListener {

    long getInterval();

    void onProgress(long current, long total);

    class IntervalProgressListener implements ProgressListener {

        private long intervalMillis = 500;

        public IntervalProgressListener() {
            this(500, TimeUnit.MILLISECONDS);
        }

        public IntervalProgressListener(long interval, TimeUnit unit) {
            if (interval < 0) {
                throw new IllegalArgumentException("The interval must be great than zero");
            }
            // Any unit is stored as milliseconds: 2 SECONDS becomes 2000.
            intervalMillis = unit.toMillis(interval);
        }

        @Override
        public long getInterval() {
            return intervalMillis;
        }

        @Override
        public void onProgress(long current, long total) {
            // The percentage is rounded to two decimals through a US-locale string, so 1 of 3
            // bytes gives 33.33.
            float percent = Float.parseFloat(String.format(
                    Locale.US,
                    "%.2f",
                    (current / (total * 1.0f)) * 100.0));
            boolean done = current == total;
            onPercentChanged(current, total, percent, done);
        }

        public void onPercentChanged(long current, long total,
                                     float percent, boolean done) {
        }
    }
}
