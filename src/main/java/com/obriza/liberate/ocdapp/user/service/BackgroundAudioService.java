/*
 * Plays a list of tracks from a started service, steered by an integer "type" extra on each start
 * intent: 0 plays, 1 pauses, 2 resumes, 3 stops, 4 loads the list and 5 reloads the current track,
 * and the switch does nothing for other values. One MediaPlayer, the track index and the preparing
 * flag are shared by every command and by the player callbacks. While a load is still preparing,
 * play, pause, resume and stop only replace the prepared listener, so the last of them sent before
 * preparation ends is the one applied. Notifications built by Utils show or clear the playback
 * status.
 */
package com.obriza.liberate.ocdapp.user.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class BackgroundAudioService extends Service {

  private MediaPlayer mediaPlayer;
  /**
   * Index into the track list; kept across loads, so a new list starts at the same index, and
   * wrapped to 0 after the last track.
   */
  private int position = 0;
  private ExposureInstance exposureInstance;
  /**
   * True from prepareAsync until the prepared callback; start, pause and stop are not valid on a
   * player still preparing, so the commands check this first.
   */
  private boolean preparing = false;

  public BackgroundAudioService() {
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // The service is only started, never bound; null refuses binding.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Loads in cases 4 and 5 release this player and swap in a new one.
    mediaPlayer = new MediaPlayer();
  }

  @Override
  public int onStartCommand(final Intent intent, int flags, int startId) {
    Log.v("CALLED", "BACKGROUND AUDIO SERVICE");
    // START_STICKY lets the system restart the service with a null intent, which carries no
    // command, so nothing is done.
    if (intent == null) {
      return START_STICKY;
    }

    final FearLadderStep fearLadderStep = intent.getParcelableExtra("fearLadderStep");
    final FearLadderTrigger fearLadderTrigger = intent.getParcelableExtra("trigger");
    final ArrayList<Track> tracks = intent.getParcelableArrayListExtra("tracks");
    exposureInstance = fearLadderTrigger.getExposureInstances().get("recording");
    if (exposureInstance == null) {
      exposureInstance = new ExposureInstance("recording", new ArrayList<>(), new ArrayList<>(), null);
    }
    switch (intent.getIntExtra("type", -1)) {
      case 0:
        //play
        if (preparing) {
          // Starting has to wait for the prepared callback, so this listener replaces the one set
          // by the load.
          mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              preparing = false;
              mediaPlayer.start();
              Utils.showNotificationForMediaPlayer(BackgroundAudioService.this, true, fearLadderStep, fearLadderTrigger);
            }
          });
          break;
        } else {
          Log.v("PLAYING", "yus");
          mediaPlayer.start();
          Utils.showNotificationForMediaPlayer(this, true, fearLadderStep, fearLadderTrigger);
          break;
        }
      case 1:
        //pause
        Log.v("PAUSE", "called");
        if (!preparing) {
          Log.v("PREPARING", "yup");
          // A pause sent when nothing plays changes nothing and leaves the notification as it was.
          if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            Utils.showNotificationForMediaPlayer(this, false, fearLadderStep, fearLadderTrigger);
            break;
          } else break;
        } else {
          Log.v("PREPARING", "nope");
          // A prepared player cannot be paused before it has started, so once ready it is started
          // and paused at once, left paused at the track's start.
          mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              preparing = false;
              mediaPlayer.start();
              mediaPlayer.pause();
              Utils.showNotificationForMediaPlayer(BackgroundAudioService.this, false, fearLadderStep, fearLadderTrigger);
            }
          });
          break;
        }
      case 2:
        //resume
        if (preparing) {
          mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              preparing = false;
              mediaPlayer.start();
              Utils.showNotificationForMediaPlayer(BackgroundAudioService.this, true, fearLadderStep, fearLadderTrigger);
            }
          });
          break;
        } else {
          mediaPlayer.start();
          Utils.showNotificationForMediaPlayer(this, true, fearLadderStep, fearLadderTrigger);
          break;
        }
      case 3:
        //stop
        if (preparing) {
          // The stop is deferred to the prepared callback; after reset the player is idle with no
          // track, so only a load (4 or 5) makes it playable again.
          mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              preparing = false;
              mediaPlayer.stop();
              mediaPlayer.reset();
              Utils.cancelNotificationForMediaPlayer(BackgroundAudioService.this);
            }
          });
        } else {
          mediaPlayer.stop();
          mediaPlayer.reset();
          Utils.cancelNotificationForMediaPlayer(this);
        }
        break;
      case 4:
        //prepare the track list, moving on to the next track when one completes
        // A list sent while the last one plays, as the session's reloads do, goes on playing.
        final boolean playing = mediaPlayer.isPlaying();
        // The playing state was read before this release, since a released player can no longer be
        // asked.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
          // On IOException the player stays unprepared and preparing is left unset.
          mediaPlayer.setDataSource(Utils.decrypt(tracks.get(position).getTrack()));
          // prepareAsync returns at once and its callback comes later through this thread's
          // looper, so listeners attached after this call still receive it.
          mediaPlayer.prepareAsync();
          preparing = true;
          Log.v("PREPARING", "yup");
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Unless the last list was playing, the first track waits for a play command.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            preparing = false;
            if (playing) {
              mediaPlayer.start();
            }
          }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            // With three tracks and position 2, the increment gives 3, past the last index 2, so
            // playback wraps to track 0.
            position++;
            if (position > (tracks.size() - 1)) {
              position = 0;
            }
            // The finished player is reused; reset returns it to idle so a new data source can be
            // set.
            mediaPlayer.reset();
            try {
              mediaPlayer.setDataSource(Utils.decrypt(tracks.get(position).getTrack()));
              mediaPlayer.prepareAsync();
              preparing = true;
            } catch (IOException e) {
              e.printStackTrace();
            }
            // Every track after the first starts as soon as it is ready, whatever the play state
            // was when the list was loaded.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mp) {
                preparing = false;
                mediaPlayer.start();
              }
            });
          }
        });
        break;
      case 5:
        //reset: the current track is loaded again into a new player, which starts once prepared
        mediaPlayer.release();
        // Position is left unchanged, so the same track is prepared again from its beginning.
        mediaPlayer = new MediaPlayer();
        try {
          mediaPlayer.setDataSource(Utils.decrypt(tracks.get(position).getTrack()));
          mediaPlayer.prepareAsync();
          preparing = true;
        } catch (IOException e) {
          e.printStackTrace();
        }
        // If setDataSource threw, preparing keeps the value it had before this command, and that
        // old value picks the branch.
        if (preparing) {
          mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              preparing = false;
              mediaPlayer.start();
              Utils.showNotificationForMediaPlayer(BackgroundAudioService.this, true, fearLadderStep, fearLadderTrigger);
            }
          });
          break;
        } else {
          Log.v("PLAYING", "yus");
          mediaPlayer.start();
          Utils.showNotificationForMediaPlayer(this, true, fearLadderStep, fearLadderTrigger);
          break;
        }
    }
    return START_STICKY;
  }


  @Override
  public void onDestroy() {
    // Frees the player's native resources once the service ends.
    mediaPlayer.release();
    super.onDestroy();
  }
}
