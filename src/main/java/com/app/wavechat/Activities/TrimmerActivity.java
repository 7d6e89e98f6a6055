/*
 * Cuts a stored video to a chosen time range without re-encoding, then hands the new file back to
 * the caller. onCreate reads the source path, its length and the caller's screen, and sets up two
 * bars that share one listener. keepInRange keeps the bars in order and within the allowed length,
 * and showRange prints the range. trim copies the chosen stretch of every track straight from the
 * source file into a new MPEG-4 file with MediaExtractor and MediaMuxer. On success the new path
 * is returned as the activity result.
 */
package com.app.wavechat.Activities;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.CommonClass;
import com.app.wavechat.R;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Description: cuts a video to the range chosen on two bars, at most as long as the screen it came
 * from allows (30 s for stories, 60 s otherwise), and returns the new file as "croppedVideoPath".
 */
public class TrimmerActivity extends AppCompatActivity {
    /**
     * Path of the source video; trim reads it with MediaExtractor.
     */
    private String videoPath;
    /**
     * Both are milliseconds: totalDuration is the source length sent by the caller (0 when
     * absent), and maxDuration is the longest range the bars allow.
     */
    private int totalDuration, maxDuration;
    /**
     * Bar progress is a position in milliseconds, from 0 to totalDuration.
     */
    private SeekBar startSeek, endSeek;
    private TextView rangeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("EXTRA_VIDEO_PATH");
        totalDuration = intent.getIntExtra("VIDEO_TOTAL_DURATION", 0);
        // The extra is matched ignoring case, so "Stories" also gives the 30 000 ms limit.
        maxDuration = "stories".equalsIgnoreCase(intent.getStringExtra("comingFrom")) ? 30000 : 60000;
        startSeek = findViewById(R.id.startSeek);
        endSeek = findViewById(R.id.endSeek);
        rangeText = findViewById(R.id.rangeText);
        startSeek.setMax(totalDuration);
        endSeek.setMax(totalDuration);
        // The range starts as 0 to the allowed length, or the whole video if shorter: for a 45 000
        // ms story the end is set to 30 000.
        endSeek.setProgress(Math.min(totalDuration, maxDuration));
        // One listener serves both bars, and the bar that fired tells keepInRange which side
        // moved. It also fires when keepInRange itself calls setProgress, so each correction is
        // checked again from the other bar's side.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                keepInRange(seekBar == startSeek);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startSeek.setOnSeekBarChangeListener(listener);
        endSeek.setOnSeekBarChangeListener(listener);
        showRange();
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.trimButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trim();
            }
        });
    }

    /** Keeps start before end and the range within the allowed length, moving the other bar. */
    private void keepInRange(boolean startMoved) {
        // Corrects the bar that did not move. Take a limit of 30 000 and a total of 50 000, and
        // move the start to 40 000 while the end sits at 20 000. The end becomes min(50 000, 70
        // 000) = 50 000. If the end is moved to 45 000 while the start is at 5 000, the start
        // becomes 15 000.
        int start = startSeek.getProgress(), end = endSeek.getProgress();
        if (startMoved) {
            if (end < start || end - start > maxDuration) endSeek.setProgress(Math.min(totalDuration, start + maxDuration));
        } else {
            // Both checks run in order: first the start is pulled back to the end, then the length
            // is capped.
            if (start > end) startSeek.setProgress(end);
            if (end - start > maxDuration) startSeek.setProgress(end - maxDuration);
        }
        showRange();
    }

    private void showRange() {
        rangeText.setText(seconds(startSeek.getProgress()) + " - " + seconds(endSeek.getProgress()));
    }

    private static String seconds(int millis) {
        // Minutes are not wrapped at an hour: 75 500 ms shows "01:15", and 3 900 000 ms shows
        // "65:00".
        return String.format("%02d:%02d", millis / 60000, millis / 1000 % 60);
    }

    private void trim() {
        // The external cache is used when present, otherwise internal cache; the timestamp gives
        // each trim a distinct name.
        File out = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
        // Bar positions are milliseconds; MediaExtractor times are microseconds.
        long startUs = startSeek.getProgress() * 1000L, endUs = endSeek.getProgress() * 1000L;
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoPath);
            muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int tracks = extractor.getTrackCount();
            int[] outTrack = new int[tracks];
            // The read buffer starts at 1 MiB and grows to the largest maximum sample size any
            // track declares, so a single readSampleData call fits any sample.
            int bufferSize = 1 << 20;
            for (int i = 0; i < tracks; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected, so the extractor returns audio and video samples
                // interleaved; outTrack maps each source track index to its muxer track.
                extractor.selectTrack(i);
                outTrack[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // Tracks must all be added before start; the muxer accepts no addTrack afterwards.
            muxer.start();
            // The seek lands on the sync frame at or before the start, so the output begins with a
            // key frame even if that is earlier than the chosen start.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                // readSampleData returns a negative size once no samples remain.
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // Copying stops at the first sample of any track that lies past the end, or when
                // the stream runs out.
                if (info.size < 0 || time > endUs) {
                    break;
                }
                info.offset = 0;
                // Times are shifted so the range starts at zero. Samples read before the start
                // because of the sync-frame seek are clamped to 0: with the start at 10 s and a
                // key frame at 8 s, those first 2 s of samples are stamped at 0.
                info.presentationTimeUs = Math.max(0, time - startUs);
                // The extractor's sync flag is translated to the muxer's key-frame flag; without
                // it the output would have no marked key frames.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(outTrack[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (Exception e) {
            // Any failure while reading or writing shows a message and returns without setting a
            // result, so the caller gets no path. The finally block still releases both objects.
            CommonClass.toast(this, "Couldn't trim this video");
            return;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // release can throw when the muxer never started or stopped cleanly, and that
                    // exception is dropped.
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
        // The path is only returned after muxer.stop has completed, so the file is finalised.
        Intent result = new Intent();
        result.putExtra("croppedVideoPath", out.getPath());
        setResult(RESULT_OK, result);
        finish();
    }
}
