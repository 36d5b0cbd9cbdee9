/*
 * Wraps an ExoPlayer as a video source that plays a single progressive stream muted. prepare
 * builds the media source and a paused, silent player. play then starts loading and turns on
 * playback, and stopPlayback stops, releases and drops the player. The listeners map ExoPlayer's
 * integer playback states onto the inherited listener's callbacks. The first-frame callback logs
 * events and schedules the progress runnable. Which listeners are attached and removed depends on
 * the versionInfo checks, and play throws unless prepare ran first.
 */
package com.raltatia.sdk.data.video

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.SystemClock

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoListener

import java.util.Objects
import java.util.concurrent.Executor

import unnamed.AllocatorConfig
import unnamed.BandwidthMeter
import unnamed.BaseVideoPlayerSource
import unnamed.DefaultDataSourceFactory
import unnamed.DefaultExtractorsFactory
import unnamed.ListenerProvider
import unnamed.LoadControlConfig
import unnamed.MediaSourceFactory
import unnamed.MediaSource
import unnamed.PlaybackClock
import unnamed.PlayerState
import unnamed.ProgressiveMediaSource
import unnamed.SourceEvents
import unnamed.SourceTimings
import unnamed.StartVideoRunnable
import unnamed.UserAgents
import unnamed.VersionInfo
import unnamed.VideoResource

internal class ExoPlayerVideoPlayerSource(
    context: Context,
    sourceEvents: SourceEvents,
    sourceTimings: SourceTimings,
    handler: Handler,
    clock: PlaybackClock,
    executor: Executor,
    listenerProvider: ListenerProvider,
    private val versionInfo: VersionInfo
) : BaseVideoPlayerSource<ExoPlayer>(
    sourceEvents = sourceEvents,
    sourceTimings = sourceTimings,
    handler = handler,
    clock = clock,
    executor = executor
) {

    private val context: Context = context
    private val handler: Handler = handler

    /**
     * Attached only when versionInfo.isBelow217() is true. Its state mapping matches
     * playerListener, and ENDED is routed through onPlaybackEnded rather than straight to the
     * listener.
     */
    @Suppress("DEPRECATION")
    private val legacyPlayerListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState.toPlayerState()) {
                PlayerState.BUFFERING -> listener?.onBuffering()
                PlayerState.IDLE -> listener?.onIdle()
                PlayerState.READY -> listener?.onReady()
                PlayerState.ENDED -> onPlaybackEnded()
                else -> {}
            }
        }

        fun onPlayerError(error: ExoPlaybackException) {
            Objects.toString(error)
            listener?.onError(error)
        }

        override fun onPlayerError(error: PlaybackException) {
            Objects.toString(error)
            listener?.onError(error)
        }
    }

    /**
     * Attached only when versionInfo.usesVideoListener() is false.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState.toPlayerState()) {
                PlayerState.BUFFERING -> listener?.onBuffering()
                PlayerState.IDLE -> listener?.onIdle()
                PlayerState.READY -> listener?.onReady()
                PlayerState.ENDED -> onPlaybackEnded()
                else -> {}
            }
        }

        fun onPlayerError(error: ExoPlaybackException) {
            Objects.toString(error)
            listener?.onError(error)
        }

        override fun onPlayerError(error: PlaybackException) {
            Objects.toString(error)
            listener?.onError(error)
        }
    }

    /**
     * Both stay null until prepare runs and are reset to null at the end of stopPlayback, so each
     * playback cycle needs a fresh prepare.
     */
    private var player: ExoPlayer? = null
    private var mediaSource: MediaSource? = null
    /**
     * On the first rendered frame this logs two events and calls completePlayback. It then records
     * startTimeMs and posts progressRunnable to run one second later.
     */
    private val videoListener = listenerProvider.createListener(
        onFirstFrame = {
            logEvent("VIDEO_STARTED")
            logEvent("FIRST_FRAME")
            completePlayback()
            startTimeMs = SystemClock.elapsedRealtime()
            progressHandler.postDelayed(progressRunnable, 1000L)
        }
    )

    fun prepare(resource: VideoResource) {
        this.resourceId = resource.resourceId
        val videoUri = Uri.parse(resource.url)
        val userAgent = UserAgents.userAgent(context, "sample-client")
        val extractorsFactory = DefaultExtractorsFactory()
        val bandwidthMeter = BandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(
            context, userAgent, bandwidthMeter
        )
        // Below 2.17 the extractors factory is set on the builder and the source is built from the
        // Uri. Otherwise the factory goes into the builder's constructor and the source is built
        // from a MediaItem.
        mediaSource = if (versionInfo.isBelow217()) {
            ProgressiveMediaSource.Builder(dataSourceFactory).apply {
                setExtractorsFactory(extractorsFactory)
            }.createFromUri(videoUri)
        } else {
            (ProgressiveMediaSource.Builder(dataSourceFactory, extractorsFactory) as MediaSourceFactory)
                .createMediaSource(MediaItem.fromUri(videoUri))
        }

        // Passing the handler's looper to the builder makes the player deliver its callbacks on
        // that handler's thread.
        val looper = handler.looper
        val loadControlConfig = LoadControlConfig.Builder()
            .setAllocator(AllocatorConfig(true, 65536))
            .build()

        player = ExoPlayer.Builder(context)
            .setLoadControl(loadControlConfig)
            .apply {
                looper?.let { setLooper(it) }
            }
            .build().apply {
                // The first check picks between legacyPlayerListener and videoListener as a
                // Player.Listener. The second check picks between videoListener as a VideoListener
                // and playerListener.
                if (versionInfo.isBelow217()) {
                    addListener(legacyPlayerListener)
                } else {
                    addListener(videoListener as Player.Listener)
                }

                if (versionInfo.usesVideoListener()) {
                    addVideoListener(videoListener as VideoListener)
                } else {
                    addListener(playerListener)
                }

                // The player starts muted and paused. Playback begins only once play sets
                // playWhenReady.
                volume = 0f
                playWhenReady = false
            }
    }

    override fun play() {
        val source = mediaSource ?: error(
            "Video player media source must be initialised before playing"
        )
        // Passing true for both flags resets the position and state. Calling play without a player
        // throws IllegalStateException.
        player?.prepare(source, true, true)
            ?: error("Video player must be initialised before playing")

        // A missing resource or URL is reported to the listener as an error, but play still goes
        // on to prepare and start the player.
        resource?.url?.let { startVideoUrl ->
            executor.execute(StartVideoRunnable(this, startVideoUrl))
        } ?: listener?.onError(IllegalStateException("Video resource is null"))

        // preparedAtMs is the elapsed-realtime mark taken when playback is requested.
        preparedAtMs = SystemClock.elapsedRealtime()
        logEvent("PLAYER_READY")

        player?.playWhenReady = true
        listener?.onPrepared()
    }

    override fun stopPlayback(isBeingInterrupted: Boolean) {
        player?.stop()
        // An interrupted stop logs, notifies onInterrupted and calls completePlayback. A normal
        // stop goes through onPlaybackEnded instead.
        if (isBeingInterrupted) {
            logEvent("INTENTIONAL_INTERRUPT")
            listener?.onInterrupted()
            completePlayback()
        } else {
            onPlaybackEnded()
        }
        // The player is released first. The listeners to remove are then chosen by the same two
        // version checks used in prepare.
        player?.release()
        if (versionInfo.isBelow217()) {
            player?.removeListener(legacyPlayerListener)
        } else {
            player?.removeListener(playerListener)
        }
        if (versionInfo.usesVideoListener()) {
            player?.removeVideoListener(videoListener as VideoListener)
        } else {
            player?.removeListener(videoListener as Player.Listener)
        }
        player = null

        mediaSource = null
    }


    /**
     * The values 1 to 4 are ExoPlayer's STATE_IDLE, STATE_BUFFERING, STATE_READY and STATE_ENDED.
     * For example, 3 maps to READY and triggers onReady, while any other value becomes UNKNOWN and
     * is ignored by both listeners.
     */
    private fun Int.toPlayerState() = when (this) {
        1 -> PlayerState.IDLE
        2 -> PlayerState.BUFFERING
        3 -> PlayerState.READY
        4 -> PlayerState.ENDED
        else -> PlayerState.UNKNOWN
    }

}
