/*
 * Plays an audio stream from mediaUrl with the platform MediaPlayer. onStartCommand creates the
 * player, registers this service as its listener and starts asynchronous preparation; onPrepared
 * then starts playback. onDestroy stops, resets and releases the player. Clients bound in the same
 * process reach the instance through LocalBinder to call the play, pause and stop methods.
 */
package py.chena.cardinal.services

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.util.Log

/**
 * Suppresses the lint check that a Parcelable class declares a CREATOR field.
 */
@SuppressLint("ParcelCreator")
class MediaPlayerService : Service(), MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, Parcelable {
    var notificationManager: NotificationManager? = null
    var mediaPlayer: MediaPlayer? = null
    // The system property cardinal.media.url points the service at another stream.
    val mediaUrl: String = System.getProperty("cardinal.media.url", "http://203.0.113.91:8000/")
    /**
     * A single binder is created per service instance, and every bind returns it.
     */
    val iBinder: LocalBinder = LocalBinder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // Each start command builds a new player and starts preparing it.
        createMediaPlayer()
        return START_NOT_STICKY

    }

    override fun onDestroy() {
        // stopMedia acts only while playing. Reset and release then free the player's resources,
        // and nulling the field turns later safe calls into no-ops.
        stopMedia()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    override fun onCompletion(mp: MediaPlayer?) {

    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true
    }

    fun createNotification() {

    }

    fun createMediaPlayer() {
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setOnCompletionListener(this)
        mediaPlayer?.setOnErrorListener(this)
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnBufferingUpdateListener(this)
        mediaPlayer?.reset()
        mediaPlayer?.setDataSource(mediaUrl)
        // prepareAsync returns at once. Playback starts only when onPrepared runs.
        mediaPlayer?.prepareAsync()
    }

    fun playMedia() {
        // With a null player the comparison is false, so nothing happens. The same holds for the
        // true checks in stopMedia and pauseMedia.
        if (mediaPlayer?.isPlaying == false) {
            mediaPlayer?.start()
        }
    }

    fun stopMedia() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
    }

    fun pauseMedia() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return iBinder
    }

    inner class LocalBinder : Binder() {
        fun getService(): MediaPlayerService {
            return this@MediaPlayerService
        }
    }

    override fun onSeekComplete(mp: MediaPlayer?) {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        // Logs every buffering update without its percent value.
        Log.d("MediaPlayer", "BufferUpdate");
    }

    override fun onPrepared(mp: MediaPlayer?) {
        playMedia()
    }

}
