/*
 * A custom player bar that plays the recitation audio for one aya, using the sura and aya numbers
 * from a DBbean, and passes its button taps to a MusicPlayerResponseAction listener. playSelected
 * stores the aya and the listener, then playSelectedData stops any current audio, builds a fresh
 * MediaPlayer and hands a Player AsyncTask either the downloaded file path or a web URL, with the
 * reciter chosen from the saved singer index. When playback ends, the completion listener either
 * asks the listener for the next aya, when continuous play is on, or reports completion. The
 * mediaPlyerPaying field holds the playback state that the play button, stopAllMusic and the
 * player callbacks all share.
 */
package com.lornevia.ns.quran.spaceo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevia.ns.quran.HomeActivity;
import com.lornevia.ns.quran.R;
import com.lornevia.ns.quran.data.ApplicationConstants;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class ArebicPlayer extends LinearLayout {
    Context mContext = null;
    MediaPlayer mediaPlayer;
    private Handler mHandler = new Handler();


    FrameLayout musicFrameLayout123 = null;
    ImageButton imageButtonPlay = null, imageButtonoff = null, hide = null, show = null;
    LinearLayout imageButtonGroup = null;
    ImageButton imageButtonNextAya = null, imageButtonPrevAya = null, continuous_recit = null;
    RelativeLayout recitationArea = null;
    TextView duration = null;
    IndicatorSeekBar seek = null;
    private DBbean mAyaDBBean = null;
    MusicPlayerHelper mMusicHelper = null;
    MStorePref mStorePref = null;
    /**
     * Playback state is 1 once onPrepared fires, 2 after stopAllMusic or completion, and 0 only
     * briefly at the start of playSelectedData; the play button acts on 1 and 2 and does nothing
     * on 0.
     */
    int mediaPlyerPaying = 0;
    String streamPath;

    /**
     * The hosting screen implements these callbacks, and the view only forwards taps and playback
     * events to them.
     */
    public interface MusicPlayerResponseAction {
        void onPauseButtonClick();

        void onResumeButtonClick();

        void onStopButtonClick();


        void onSuraNextButtonClick();

        void onSuraPrevButtonClick();

        void onAyaNextButtonClick();

        void onAyaPrevButtonClick();

        void onPlayButtonClick();

        void onCloseButtonClick();

        void onHideButtonClick();

        void onShowButtonClick();

        void onSingerButtonClick(View view);

        void onCompletePlay();
    }

    MusicPlayerResponseAction musicPlayerResponseAction;


    View.OnLongClickListener mLongListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press on the recitation area works like the off button: it notifies the
            // listener, then stops and releases the player.
            if (v.getId() == R.id.recitationArea) {
                if (musicPlayerResponseAction != null) {
                    musicPlayerResponseAction.onCloseButtonClick();
                }
                stopAllMusic();
            }
            return true;
        }
    };


    View.OnClickListener mListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageButtonPlay:
                    // State 1 stops playback and shows the play icon, while state 2 replays the
                    // current aya, which needs mAyaDBBean from an earlier playSelected call.
                    if (mediaPlyerPaying == 1) {
                        imageButtonPlay.setBackgroundResource(com.lornevia.quran.R.drawable.play_btn);
                        stopAllMusic();

                    } else if (mediaPlyerPaying == 2) {
                        playSelectedData();
                    }
                    break;
                case R.id.imageButtonoff:
                    if (musicPlayerResponseAction != null) {
                        musicPlayerResponseAction.onCloseButtonClick();
                    }
                    stopAllMusic();
                    break;
                case R.id.hide:
                    if (musicPlayerResponseAction != null) {
                        musicPlayerResponseAction.onHideButtonClick();
                    }
                    break;
                case R.id.show:
                    if (musicPlayerResponseAction != null) {
                        musicPlayerResponseAction.onShowButtonClick();
                    }
                    break;
                case R.id.imageButtonGroup:
                    // The audio is stopped only when a listener is set, and only then is the
                    // listener told about the tap.
                    if (musicPlayerResponseAction != null) {
                        stopAllMusic();
                        musicPlayerResponseAction.onSingerButtonClick(view);
                    }

                    break;
                case R.id.imageButtonNextAya:
                    if (musicPlayerResponseAction != null) {
                        musicPlayerResponseAction.onAyaNextButtonClick();
                    }

                    break;
                case R.id.imageButtonPrevAya:
                    if (musicPlayerResponseAction != null) {
                        musicPlayerResponseAction.onAyaPrevButtonClick();
                    }
                    break;

                case R.id.continuous_recit:
                    // The icon is set to the state being switched to, then the global flag is
                    // flipped and saved, so the completion listener and the next setupView both
                    // see the new value.
                    if (ApplicationConstants.CONTINUES_PLAY) {
                        continuous_recit.setBackgroundResource(com.lornevia.quran.R.drawable.on_off_off_menu);
                    } else {
                        continuous_recit.setBackgroundResource(com.lornevia.quran.R.drawable.on_off_on_menu);
                    }
                    ApplicationConstants.CONTINUES_PLAY = !ApplicationConstants.CONTINUES_PLAY;
                    mStorePref.saveContinousePlay(ApplicationConstants.CONTINUES_PLAY);
                    break;
            }
        }
    };

    public ArebicPlayer(Context context) {
        super(context);
        mContext = context;
        setupView();
    }

    public ArebicPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setupView();
    }

    public ArebicPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setupView();
    }

    public ArebicPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        setupView();
    }

    private void setupView() {
        // This is skipped in the layout editor, where the children, prefs and helper are not
        // created and their fields stay null.
        if (!this.isInEditMode()) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns this view, so group.findViewById and the
            // plain findViewById used for the seek bar search the same tree.
            ViewGroup group = (ViewGroup) li.inflate(R.layout.music_player, this, true);
            mStorePref = new MStorePref(mContext);
            mMusicHelper = new MusicPlayerHelper(mContext);


            musicFrameLayout123 = (FrameLayout) group.findViewById(R.id.musicFrameLayout123);

            imageButtonPlay = (ImageButton) group.findViewById(R.id.imageButtonPlay);
            imageButtonoff = (ImageButton) group.findViewById(R.id.imageButtonoff);
            hide = (ImageButton) group.findViewById(R.id.hide);
            show = (ImageButton) group.findViewById(R.id.show);
            imageButtonGroup = (LinearLayout) group.findViewById(R.id.imageButtonGroup);
            imageButtonNextAya = (ImageButton) group.findViewById(R.id.imageButtonNextAya);
            imageButtonPrevAya = (ImageButton) group.findViewById(R.id.imageButtonPrevAya);

            continuous_recit = (ImageButton) group.findViewById(R.id.continuous_recit);
            // The continuous-play icon starts from the saved preference.
            boolean b = mStorePref.getContinousePlay();
            if (b) {
                continuous_recit.setBackgroundResource(com.lornevia.quran.R.drawable.on_off_on_menu);
            } else {
                continuous_recit.setBackgroundResource(com.lornevia.quran.R.drawable.on_off_off_menu);
            }

            recitationArea = (RelativeLayout) group.findViewById(R.id.recitationArea);
            duration = (TextView) group.findViewById(R.id.duration);
            seek = (IndicatorSeekBar) findViewById(R.id.custom_seek_bar);

            imageButtonPlay.setOnClickListener(mListner);
            imageButtonoff.setOnClickListener(mListner);
            hide.setOnClickListener(mListner);
            show.setOnClickListener(mListner);
            imageButtonGroup.setOnClickListener(mListner);
            imageButtonNextAya.setOnClickListener(mListner);
            imageButtonPrevAya.setOnClickListener(mListner);
            continuous_recit.setOnClickListener(mListner);
            recitationArea.setOnLongClickListener(mLongListener);

        }
    }

    public void stopAllMusic() {
        // The state becomes 2 even when no player exists, so a later play tap always restarts the
        // aya.
        mediaPlyerPaying = 2;

        try {
            if (mediaPlayer != null) {
                // Any exception from stopping or releasing is logged and not rethrown.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void playSelected(DBbean ayaDBBean, MusicPlayerResponseAction musicPlayerResponseAction) {
        // Both the listener and the aya are kept so the play button can replay the same aya later
        // without a new playSelected call.
        this.musicPlayerResponseAction = musicPlayerResponseAction;
        this.mAyaDBBean = ayaDBBean;
        playSelectedData();
    }

    Player mPlayer = null;

    public void playSelectedData() {
        mediaPlyerPaying = 0;

        // This sets the state to 2 right away, so until onPrepared fires, a play tap counts as
        // stopped and restarts the aya.
        stopAllMusic();


        // This is the local path of a downloaded aya; for example, singer index 2 with sura 2 and
        // aya 5 gives .../files/mushaf_qatar_4/qareed35/002/005.mp3, with the folder number coming
        // from intKorriId.
        String mp3FilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/"
                + getContext().getPackageName()
                + "/files/mushaf_qatar_4/qareed"+intKorriId(mStorePref.getSingerNameIndex())+"/"+String.format(Locale.US, "%03d", mAyaDBBean.getSura_no())

                + "/"
                + String.format(Locale.US, "%03d", mAyaDBBean.getAya_no())
                + ".mp3";
        Log.e("FILE", "mp3FilePath Path-" + mp3FilePath);

        File file = new File(mp3FilePath);

        streamPath = " https://backend.example/QuranBackend/AppController.php?serviceName=loadMp3ForAya&rewayaId=1&qareeId="
                + intKorriId(mStorePref.getSingerNameIndex()) + "&soraNo=" + mAyaDBBean.getSura_no() + "&ayaNo=" + mAyaDBBean.getAya_no();

        Log.e("FILE", "streamPath Path-" + mp3FilePath);

        // A new player is made for each aya, because stopAllMusic has just released and cleared
        // the previous one.
        mediaPlayer = getMediaPlayer(mContext);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the state returns to 2 and the play icon comes back; without
                // continuous play, the hosting context must be a HomeActivity because of the cast.
                mediaPlyerPaying = 2;
                imageButtonPlay.setBackgroundResource(com.lornevia.quran.R.drawable.play_btn);
                if (!ApplicationConstants.CONTINUES_PLAY) {
                    ((HomeActivity) mContext).showSubAudioControlBar(true);
                }

                // Continuous play asks the listener for the next aya, and otherwise completion is
                // reported; both calls need musicPlayerResponseAction to be set.
                if (ApplicationConstants.CONTINUES_PLAY) {
                    Log.e("test tag", "true");
                    musicPlayerResponseAction.onAyaNextButtonClick();
                } else {
                    Log.e("test tag", "false");
                    musicPlayerResponseAction.onCompletePlay();
                }

            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // State 1 lets the next play tap stop the audio.
                mediaPlyerPaying = 1;
                mp.start();
            }
        });

        // Any earlier load is cancelled, so that its late result does not start the player it loaded.
        if (mPlayer != null) {
            mPlayer.cancel(true);
        }
        mPlayer = new Player();

        // A downloaded file takes priority over streaming, and the network is checked only when no
        // file exists.
        if (file.exists()) {
            // Play from local storage when the aya was already downloaded
            Log.e("load audio from:", "internal storage");
            mPlayer.execute(mp3FilePath);

        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (NetUtils.isNetworkOnline(getContext())) {
                 Log.e("load audio from:", "internet");

                try {

                    // The web URL uses the reciter name from strKorriId and three-digit sura and
                    // aya numbers; for example, index 1 with sura 2 and aya 5 ends in
                    // /Menshawi/002/005.mp3.
                    String url = "https://audio.example/folder3455/moshaf/hafs/"+strKorriId(mStorePref.getSingerNameIndex())+"/"+threeDigitFirmate(""+ mAyaDBBean.getSura_no())+"/"+threeDigitFirmate(""+mAyaDBBean.getAya_no())+".mp3";

                    // A NullPointerException while building the URL or starting the task is
                    // swallowed, and the method goes on.
                    mPlayer.execute(url);
                } catch (NullPointerException e) {
                }

            } else {
                // When offline with no local file, it shows a toast, keeps the play icon and
                // returns before the pause icon is set, and the state stays 2.
                new CustomToast(mContext).makeText(mContext.getResources().getString(R.string.check_your_internet)).show();
                imageButtonPlay.setBackgroundResource(com.lornevia.quran.R.drawable.play_btn);
                return;
            }
        }

        // This is reached only after a load task has started, and the icon shows pause while the
        // task prepares the audio.
        imageButtonPlay.setBackgroundResource(com.lornevia.quran.R.drawable.pause_btn);
    }

    /**
     * Left-pads a number string to three digits, so "7" gives "007" and "45" gives "045"; empty
     * strings and strings of three or more characters come back as they are.
     */
    private String threeDigitFirmate(String no) {
        String value = "";

        if (no.length() == 1)
            value = "00" + no;
        else if (no.length() == 2)
            value = "0" + no;
        else
            value = no;
        return value;
    }

    /**
     * Maps saved singer indexes 1 to 6 to the reciter folder name used in the streaming URL; any
     * other index returns the initial value unchanged.
     */
    public String strKorriId(int singerIndex) {
        String qari = "";
        switch (singerIndex) {
            case 1:
                qari = "Menshawi";
                break;
            case 2:
                qari = "Abdu_baset";
                break;
            case 3:
                qari = "abdulrashed";
                break;
            case 4:
                qari = "MalAllahAlJaber";
                break;
            case 5:
                qari = "MYahyaTaher";
                break;
            case 6:
                qari = "TurkeyAlMarri";
                break;

        }

        return qari;
    }

    /**
     * Creates a MediaPlayer and, through reflection, attaches a SubtitleController
     * that has its own Handler as the player's subtitle anchor.
     */
    static MediaPlayer getMediaPlayer(Context context) {
        // Each lookup names a hidden framework class; if any class, constructor, field or method
        // is missing, the exception is ignored and the player is returned as created.
        final MediaPlayer mp = new MediaPlayer();
        try {
            Class<?> mtpClazz = Class.forName("android.media.MediaTimeProvider");
            Class<?> scClazz = Class.forName("android.media.SubtitleController");
            Class<?> anchorClazz = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> listenerClazz = Class.forName("android.media.SubtitleController$Listener");
            Constructor scConstr = scClazz.getConstructor(new Class[]{Context.class, mtpClazz, listenerClazz});
            Object sc = scConstr.newInstance(context, null, null);
            Field mHandlerField = scClazz.getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            try {
                // The finally block turns accessibility back off whether the set succeeds or
                // fails, including after the early return.
                mHandlerField.set(sc, new Handler());
            } catch (IllegalAccessException e) {
                return mp; // Acceptable failure mode.
            } finally {
                mHandlerField.setAccessible(false);
            }
            Method setsubtitleanchor = mp.getClass().getMethod("setSubtitleAnchor", scClazz, anchorClazz);
            // The anchor argument is null, so only the controller with the new Handler is
            // attached.
            setsubtitleanchor.invoke(mp, sc, null);
        } catch (Exception e) {
            // Ignore
        }
        return mp;
    }

    /**
     * Maps saved singer indexes 1 to 6 to the numeric reciter id used in the local folder names
     * and the stream query; any other index gives 0.
     */
    public int intKorriId(int singerIndex) {
        int qari = 0;
        switch (singerIndex) {
            case 1:
                qari = 1;
                break;
            case 2:
                qari = 35;
                break;
            case 3:
                qari = 38;
                break;
            case 4:
                qari = 41;
                break;
            case 5:
                qari = 44;
                break;
            case 6:
                qari = 47;
                break;

        }

        return qari;
    }


    /**
     * Copies one aya's mp3 from the given URL into a folder under the external storage root, built
     * from the current singer, sura and aya, and returns "successful" or "unsuccessful".
     */
    class Downloader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("result download aya : ", result);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                URL url = new URL(arg0[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                conexion.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        10 * 1024);

                String outputDir = Environment.getExternalStorageDirectory().getAbsolutePath();

                // For example, singer index 2 with sura 2 gives
                // <root>/mushaf_qatar_4/qareed35/002/, which mkdirs creates together with any
                // missing parent folders.
                outputDir += "/mushaf_qatar_4/qareed"+intKorriId(mStorePref.getSingerNameIndex() )+"/" + String.format(Locale.US, "%03d", mAyaDBBean.getSura_no()) + "/";
                new File(outputDir).mkdirs();
                Log.e("test dest", outputDir);

                String outputFile = outputDir + "/";

                File ff = new File(outputFile, String.format(Locale.US, "%03d", mAyaDBBean.getAya_no()) + ".mp3");

                OutputStream output = new FileOutputStream(ff);

                byte data[] = new byte[1024];

                int count;
                // The data is copied in chunks of up to 1024 bytes until read returns -1 at the
                // end of the stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                // close streams
                output.close();
                input.close();
                Log.e("test download", "yes");
                return "successful";
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // Any failure, such as a network or file error, is logged and ends as
                // "unsuccessful".
                return "unsuccessful";
            }
        }

    }

    class Player extends AsyncTask<String, Void, Boolean> {
        // The player of the aya this task loads; a later aya gets its own player and task.
        final MediaPlayer mediaPlayer = ArebicPlayer.this.mediaPlayer;

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared;

            try {

                // This runs off the UI thread because prepare() blocks while the local file or
                // remote stream is opened.
                mediaPlayer.setDataSource(params[0]);

                mediaPlayer.prepare();
                mediaPlayer.start();
                prepared = true;

            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            } catch (RuntimeException e) {
                prepared = false;
                e.printStackTrace();
            }

            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            try {
                Log.d("Prepared", "//" + result);
                // This runs back on the UI thread: a failed load restores the play icon, and any
                // exception from the start() call below is swallowed.
                if (!result) {
                    imageButtonPlay.setBackgroundResource(com.lornevia.quran.R.drawable.play_btn);
                }
                mediaPlayer.start();

            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

}
