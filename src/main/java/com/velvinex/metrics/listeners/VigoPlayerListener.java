/*
 * Turns player callbacks into calls on a VigoSession's delegate and into updates of its fields,
 * holding session.lock during each callback so that callbacks for one session run one at a time.
 * Last-seen state, positions and two pause-suppression flags on the session decide which delegate
 * events are sent: buffering start/end, play, pause, seek and resume. Loading time is summed
 * across all sessions in the static Vigo.loadingTime pair, guarded by its own monitor. Every
 * callback discards any exception, so a failing or absent delegate never reaches the player.
 */
package com.velvinex.metrics.listeners;

import android.os.SystemClock;

import com.velvinex.metrics.Log;
import com.velvinex.metrics.Vigo;
import com.velvinex.metrics.VigoDelegate;
import com.velvinex.metrics.VigoSession;
import com.velvinex.metrics.config;
import com.velvinex.metrics.content.VigoPlayerStates;

/**
 * This listener allows you to collect standard analytics/user experience events.
 */
public class VigoPlayerListener {
    // True until the first progress callback has been handled.
    private volatile boolean initialCallPending = true;
    /**
     * The session whose lock, delegate and tracking fields every callback reads and writes.
     */
    private final VigoSession session;

    public VigoPlayerListener(VigoSession session) {
        this.session = session;
    }


    public void onBufferProgress(int bufferedPercentage, long positionMs, long durationMs, long currentTime) {
        try {
            synchronized (session.lock) {
                VigoDelegate player = session.delegate;
                if (player != null) {
                    // Only a change of position counts: when the delegate's state is nonzero it is
                    // reported as a seek with the previous and current positions, otherwise as a
                    // position update.
                    if (session.currentPosition != positionMs) {
                        if (player.getState() != 0) {
                            player.onSeek(positionMs, session.previousPosition, session.currentPosition);
                        } else {
                            player.onPositionUpdate(durationMs, currentTime);
                        }
                    }
                }
            }
        }catch (Exception e) { }

    }

    public void onPositionChanged(long positionMs, long durationMs) {
        try {
            synchronized (session.lock) {
                // There is no null check here; with no delegate this call throws, the empty catch
                // drops the exception, and nothing is reported.
                session.delegate.onPause(positionMs, durationMs);
            }
        }catch (Exception e){}

    }

    public void onPlayerError(Throwable e) {
        try {
            synchronized (session.lock) {
                Log.d("VigoPlayerL", "onPlayerError: ");
                VigoDelegate player = session.delegate;
                if (player != null) {
                    // The throwable is not forwarded; the delegate always receives the fixed pair
                    // -1, 0.
                    player.onError(-1, 0);
                }
            }
        }catch (Exception exception){}

    }

    public void onLoadingChanged(boolean isLoading) {
        try {
            synchronized (session.lock) {
                Log.d("VigoPlayerL", "onLoadingChanged: isLoading " + isLoading);
                // Shared by all sessions: first sums the loading milliseconds, second holds the
                // start of the current loading period, and Vigo.loadingCount counts the sessions
                // now loading.
                synchronized (Vigo.loadingTime) {
                    if (!isLoading) {
                        session.loading = false;
                        // The last session to stop loading closes the period; e.g. a start at 1000
                        // ms and an end at 1600 ms add 600 to first and reset second to 0.
                        if (--Vigo.loadingCount == 0) {
                            Vigo.loadingTime.first += (int) (SystemClock.elapsedRealtime() - Vigo.loadingTime.second);
                            Vigo.loadingTime.second = 0L;
                        }
                    } else {
                        session.loading = true;
                        // Only the session that raises the count from 0 records the start time;
                        // later ones just add to the count.
                        if ((Vigo.loadingCount++) == 0) {
                            Vigo.loadingTime.second = SystemClock.elapsedRealtime();
                        }
                    }
                }
            }
        } catch (Exception e){}
    }


    public void onHeartbeat(boolean isPlaying, int bufferedPercentage, int droppedFrames, long positionMs, long durationMs) {
        try {
            synchronized (session.lock) {
                // The content type comes from the global binding for this session's service id and
                // is null if that service was never bound.
                session.sendHeartbeat(config.contentTypeBinding.getContentType(session.serviceId), isPlaying, bufferedPercentage, droppedFrames, positionMs, durationMs);
                // Cleared only after sendHeartbeat returns; if that call throws, the flag stays
                // set.
                session.heartbeatPending = false;
            }
        }catch (Exception e){}
    }

    // Intentionally does nothing.
    public void onTimelineUpdate(long positionMs, long durationMs) {}

    public void onPlayerStateChanged(boolean playWhenReady, VigoPlayerStates playbackState,long position,long durationMs,int bufferPercent) {

        try {
            synchronized (session.lock) {
                VigoDelegate player = session.delegate;
                if (player != null) {
                    switch (playbackState) {
                        case STATE_IDLE:
                            // Idle resets position tracking, so the next position change is
                            // measured from zero.
                            session.previousPosition = 0;
                            session.currentPosition = 0;
                            session.positionUpdates = 0;
                            break;
                        case STATE_BUFFERING:
                            // Buffering start is sent only when entering buffering, not when
                            // buffering callbacks repeat.
                            if (VigoPlayerStates.STATE_BUFFERING.getNumber() != session.playerState) {
                                player.onBufferingStart(position, durationMs);
                            }

                            if (playWhenReady) {
                                player.onPlay(position, durationMs, false);
                            } else {
                                // A set flag swallows one pause and is then cleared; otherwise the
                                // pause is reported.
                                if (!session.suppressBufferingPause) {
                                    player.onPause(position, durationMs);
                                }
                                session.suppressBufferingPause = false;
                            }
                            break;
                        case STATE_READY:
                            if (playWhenReady) {
                                player.onPlay(position, durationMs, false);

                                // Playing clears both flags, so the next pause is reported.
                                if (session.suppressBufferingPause || session.suppressReadyPause) {
                                    session.suppressBufferingPause = false;
                                    session.suppressReadyPause = false;
                                }
                            } else {
                                if (!session.suppressReadyPause) {
                                    player.onPause(position, durationMs);
                                }
                                session.suppressReadyPause = false;
                            }

                            // Moving from buffering to ready reports buffering end and a resume;
                            // this works because playerState still holds the previous state and is
                            // overwritten only after the switch.
                            if (VigoPlayerStates.STATE_BUFFERING.getNumber() == session.playerState){
                                player.onBufferingEnd(bufferPercent, position, durationMs);
                                player.onResume(position, durationMs);
                            }
                            break;
                        case STATE_ENDED:
                            player.onPause(position, durationMs);
                            break;
                    }
                }else{
                    Log.d("VigoPlayerL", "onPlayerStateChanged: player is empty!!!");
                }
                // Recorded even when there is no delegate, so the next transition compares against
                // the real previous state.
                session.playerState = playbackState.getNumber();
            }
        }catch (Exception e){}
    }

    public void onProgress(long positionMs, long durationMs) {
        try {
            synchronized (session.lock) {
                // The first progress callback reports onStart; each later one reports onPlay with
                // false, since the flag is cleared by then.
                if (initialCallPending) {
                    session.delegate.onStart();
                } else {
                    session.delegate.onPlay(positionMs, durationMs, initialCallPending);
                }
                // Not reached if the delegate call throws, so a failed first call is tried again
                // as onStart on the next callback.
                initialCallPending = false;
            }
        }catch (Exception e){}
    }
}
