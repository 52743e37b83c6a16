/*
 * Lets the user either take a photo, preview it and confirm it, or record a short video, and then
 * hands the result back to the screen that opened it. The companion flags news and chat choose the
 * receiver: news sends to NewsDetailActivity, chat alone sends to ChatActivity, and with neither
 * set, videos go to MatchChatFragment and photos to MatchDetailsActivity. Results travel through
 * static fields on those receivers, while the result intent carries only "data", 0 for a photo or
 * 1 for a video. The camera listener, the buttons and the countdown timer share byteTable,
 * videopath and the recording flags.
 */
package shoot.karizma.com.shoot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.Facing

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.activity_camera.*

import shoot.karizma.com.shoot.R
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.fragment.MatchChatFragment
import shoot.karizma.com.shoot.utils.MyContextWrapper
import shoot.karizma.com.shoot.utils.ScalingUtilities

class CameraActivity : AppCompatActivity() {
    /**
     * Request code sent with the microphone request and matched in onRequestPermissionsResult, so
     * only that answer updates isVideo.
     */
    private val PERMISSIONS_REQUEST_RECORD_AUDIO = 20
    /**
     * Path of the file being recorded, set when recording starts and read again to build the video
     * thumbnail.
     */
    var videopath: String = ""
    var langage: String = ""
    /**
     * Photo after scaling and any rotation, shown in the preview and handed on by the confirm
     * button; it stays null until a picture arrives.
     */
    var byteTable: Bitmap? = null

    companion object {
        /**
         * Shared across instances and set before this screen opens; news is tested first, so it
         * wins if both flags are true.
         */
        var news = false
        var chat = false
    }

    /**
     * Flipped on each press of the record button, and true between starting and stopping a
     * capture.
     */
    var isRecording = false
    var isVideo = false
    var countDownTimer: CountDownTimer? = null

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // Recording takes sound, so the video button works once the microphone is allowed.
        isVideo = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (!isVideo)
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.RECORD_AUDIO), PERMISSIONS_REQUEST_RECORD_AUDIO)

        // Runs for 20 seconds and ticks each second, the same 20000 ms given to
        // startCapturingVideo, so the label follows the recording.
        countDownTimer = object : CountDownTimer(20000, 1000) {

            // Shows the elapsed recording time as mm:ss, or hh:mm:ss from one hour on
            override fun onTick(millisUntilFinished: Long) {

                // Holds elapsed whole seconds; with 7000 ms left, (20000 - 7000) / 1000 = 13,
                // which gives hours 0, minutes 0, seconds 13 and the text "00:13".
                var milliseconds = (20000 - millisUntilFinished) / 1000
                val hours = (milliseconds / 3600)
                milliseconds %= 3600
                val minutes = milliseconds / 60
                milliseconds = milliseconds % 60
                val second = milliseconds
                var hour = hours.toString()
                var minute = minutes.toString()
                var seconds = second.toString()
                // Pads single digits with a leading zero, so 5 becomes "05".
                if (hours < 10)
                    hour = "0" + hours
                if (minutes < 10)
                    minute = "0" + minutes
                if (second < 10)
                    seconds = "0" + second
                if (hours <= 0)
                    timer_video.text = "$minute:$seconds"
                else
                    timer_video.text = "$hour:$minute:$seconds"
            }

            override fun onFinish() {

            }
        }

        // Starts the preview here; onResume and onPause also start and stop it along with the
        // activity.
        camera.start()
        camera.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(jpeg: ByteArray?) {
                super.onPictureTaken(jpeg)
                // Swaps the live camera and shutter button for the still preview and its confirm
                // and cancel row.
                camera.visibility = View.GONE
                takephoto.visibility = View.GONE
                imgPreview.visibility = View.VISIBLE
                ll_photo_preview.visibility = View.VISIBLE

                val scaleToWidth = resources.displayMetrics.widthPixels

                val scaleToHeight = resources.displayMetrics.heightPixels
                // A null jpeg passes length 0 to the decoder.
                val scaledBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg?.size ?: 0);

                // Passes the screen height as the first size and the width as the second; on a
                // portrait 1080 x 1920 screen that is 1920 then 1080, and the result is then
                // rotated by 90 degrees. In landscape the scaled bitmap is kept without rotation.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    val originalBmap = ScalingUtilities
                            .createScaledBitmap(scaledBitmap, scaleToHeight,
                                    scaleToWidth, ScalingUtilities.ScalingLogic.FIT)
                    val width = originalBmap.width
                    val height = originalBmap.height
                    val matrix = Matrix()
                    matrix.postRotate(90f);
                    byteTable = Bitmap.createBitmap(originalBmap, 0, 0, width, height, matrix, true);
                } else {
                    byteTable = ScalingUtilities
                            .createScaledBitmap(scaledBitmap, scaleToHeight,
                                    scaleToWidth, ScalingUtilities.ScalingLogic.FIT)
                }

                imgPreview.setImageBitmap(byteTable)

            }

            override fun onVideoTaken(video: File?) {
                super.onVideoTaken(video)
                // Stores the file on the receiver chosen by news and chat, the same receiver the
                // record button gave this path.
                if (!news && !chat) {
                    MatchChatFragment.video = video!!
                } else if (news) {
                    NewsDetailActivity.video = video!!
                } else {
                    ChatActivity.video = video!!
                }
                // A value of 1 marks a video result, while the confirm button uses 0 for a photo.
                val resultIntent = Intent()
                resultIntent.putExtra("data", 1)
                if (!news && !chat)
                    // Copies the last elapsed time shown on the label, such as "00:13", as the
                    // video's length.
                    MatchChatFragment.video_time = timer_video.text.toString()
                else if (news)
                    NewsDetailActivity.video_time = timer_video.text.toString()
                else
                    ChatActivity.video_time = timer_video.text.toString()
                // Builds the thumbnail from videopath, which was chosen when recording started.
                var thumb = ThumbnailUtils.createVideoThumbnail(videopath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (!news && !chat)
                    MatchChatFragment.videothumb = thumb
                else if (news)
                    NewsDetailActivity.videothumb = thumb
                else
                    ChatActivity.videothumb = thumb
                // The result is set before finish, so the opener receives RESULT_OK with this
                // intent.
                setResult(Activity.RESULT_OK, resultIntent)
                camera.stop()
                finish()
            }
        })

        // Returns from the preview to the live camera; byteTable keeps the old photo until the
        // next picture replaces it.
        cancelPhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                imgPreview.visibility = View.GONE
                ll_photo_preview.visibility = View.GONE
                camera.visibility = View.VISIBLE
                takephoto.visibility = View.VISIBLE
            }
        })

        // Toggles between the back and front lenses; any facing other than BACK switches to BACK.
        camera_switch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (camera.facing == Facing.BACK) {
                    camera.facing = Facing.FRONT;

                } else {
                    camera.facing = Facing.BACK;
                }
            }
        })

        // Hands byteTable to the receiver chosen by the flags and returns "data" 0 with RESULT_OK.
        ConfirmPhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val resultIntent = Intent()
                resultIntent.putExtra("data", 0)
                if (!news && !chat)
                    MatchDetailsActivity.bitmap = byteTable
                else if (news)
                    NewsDetailActivity.bitmap = byteTable
                else
                    ChatActivity.bitmap = byteTable
                setResult(Activity.RESULT_OK, resultIntent)
                camera.stop()
                finish()


            }

        })
        takephoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picture arrives later through onPictureTaken, and the toast appears at once,
                // before that callback runs.
                camera.capturePicture()
                Toast.makeText(applicationContext, "photo taken", Toast.LENGTH_LONG).show()
            }
        })
        record_video.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button does nothing until the microphone is allowed. Each press flips
                // between starting and stopping a recording.
                if (isVideo) {
                    isRecording = !isRecording
                    if (isRecording) {

                        record_video.setImageResource(R.drawable.record_video_selected)
                        // Names the file with the current time in milliseconds followed by
                        // "video.mp4", in the external storage root; a time of 1234 gives
                        // ".../1234video.mp4".
                        videopath = Environment.getExternalStorageDirectory().absolutePath + "/" + Date().time + "video.mp4"
                        // Stores the file on the same receiver that onVideoTaken later fills, and
                        // passes 20000 ms as the capture duration.
                        if (!news && !chat) {
                            MatchChatFragment.video = File(videopath)
                            camera.startCapturingVideo(MatchChatFragment.video, 20000)
                            // Starts the timer together with the capture, so the label counts from
                            // 00:00.
                            if (countDownTimer != null)
                                countDownTimer!!.start()
                        } else if (news) {
                            NewsDetailActivity.video = File(videopath)
                            camera.startCapturingVideo(NewsDetailActivity.video, 20000)

                            if (countDownTimer != null)
                                countDownTimer!!.start()
                        } else {
                            ChatActivity.video = File(videopath)
                            camera.startCapturingVideo(ChatActivity.video, 20000)

                            if (countDownTimer != null)
                                countDownTimer!!.start()
                        }
                    } else {
                        record_video.setImageResource(R.drawable.record_video)

                        // Cancelling the timer leaves the label on the last time shown, which
                        // onVideoTaken then copies.
                        camera.stopCapturingVideo()
                        if (countDownTimer != null)
                            countDownTimer!!.cancel()
                    }
                }
            }

        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST_RECORD_AUDIO)
            // An empty result array, as after a cancelled dialog, makes firstOrNull return null,
            // which leaves isVideo false.
            isVideo = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with MyContextWrapper and ShootApplication.language before the
        // activity's own setup runs.
        val newContext = MyContextWrapper.wrap(newBase, ShootApplication.language)

        super.attachBaseContext(newContext)
    }

    override fun onResume() {
        super.onResume()
        camera.start()
    }

    override fun onPause() {
        // Stops the camera before super.onPause; onResume starts it again.
        camera.stop()
        super.onPause()
    }

}
