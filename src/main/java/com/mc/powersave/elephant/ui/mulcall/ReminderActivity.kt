/*
 * Shows an incoming call screen built from intent extras: the caller name and number, a big style
 * picture for style 1 to 4, and optional vibration and ringtone. The vibration repeats until it is
 * cancelled, while the ringtone is played once from the bundled asset. Tapping either the refuse
 * or the accept area only finishes the activity, and onDestroy then stops the vibration and
 * releases the player.
 */
package com.mc.powersave.elephant.ui.mulcall

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mc.powersave.elephant.R
import com.mc.powersave.elephant.ui.base.DXBaseActivity

import java.io.IOException

class ReminderActivity : DXBaseActivity() {
    override fun setLayoutId() = R.layout.activity_reminder

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_people).text = intent.getStringExtra("people")
        findViewById<TextView>(R.id.tv_number).text = intent.getStringExtra("number")
        if (intent.getBooleanExtra("vibration", false)) {
            playVibrate()
        }
        if (intent.getBooleanExtra("voice", false)) {
            openAssetMusics()
        }
        // Style 0, the default, or any value outside 1 to 4 keeps whatever image the layout sets.
        when (intent.getIntExtra("style", 0)) {
            1 -> {
                findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_1)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_2)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_3)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.icon_style_big_4)
            }
        }
        findViewById<LinearLayout>(R.id.ll_call_refuse).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_call_accept).setOnClickListener {
            finish()
        }
    }

    private var mVibrator: Vibrator? = null

    // 播放震动
    private fun playVibrate() {
        if (mVibrator == null) {
            mVibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (mVibrator!!.hasVibrator()) {
            // The first value is a delay, so this waits 100 ms, vibrates 200 ms, waits 100 ms and
            // vibrates 200 ms.
            var pattern = longArrayOf(100, 200, 100, 200) // OFF/ON/OFF/ON...
            // Repeat index 0 loops the whole pattern from its start until cancel is called in
            // onDestroy.
            mVibrator?.vibrate(pattern, 0)
        }
    }

    private var mMediaPlayer: MediaPlayer? = null

    // 播放语音
    private fun openAssetMusics() {
        try {
            val fileDescriptor = assets.openFd("ring.aac")
            mMediaPlayer = MediaPlayer()
            // The player keeps its own copy of the descriptor, so this one is closed at once.
            fileDescriptor.use {
                mMediaPlayer?.setDataSource(
                    fileDescriptor.fileDescriptor,
                    fileDescriptor.startOffset,
                    fileDescriptor.length
                )
            }
            // prepare runs synchronously, so the asset is ready before start; an IOException while
            // opening or preparing is only logged and the screen stays silent.
            mMediaPlayer?.prepare()
            mMediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mVibrator != null) {
            mVibrator?.cancel()
            mVibrator = null
        }
        // The player is paused before release only when it is still playing.
        if (isPlaying()) {
            pause()
        }
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    private fun isPlaying(): Boolean {
        return mMediaPlayer != null && mMediaPlayer!!.isPlaying
    }

    private fun pause() {
        if (!isPlaying()) {
            return
        }
        if (mMediaPlayer != null) {
            mMediaPlayer?.pause()
        }
    }

    override fun initData() {
    }
}
