/*
 * Plays a spoken weather report over background music through one shared instance. startSpeech
 * starts a music track picked from the weather summary, fires the start listener, then calls
 * prepareAndSpeak, which speaks at once or first loads the native speech library from app storage.
 * The library is downloaded for the device's CPU ABI when the stored copy is missing or its size
 * does not match. speak builds the report text from the WeatherBean given to setWeatherBean,
 * configures a new synthesizer and starts it. Its listener either replays the same text through
 * speakHandler when loop is set, or ends with stopSpeech and release; the static playing flag is
 * read and written along all of these paths.
 */
package com.cyralin.weatherexpress.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.msc.MSC;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.cyralin.framework.utils.LogUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.FutureBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Today24Bean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TodayBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.TomorrowBean;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.Yesterday;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.WeatherBean;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherSpeechManager {

    /**
     * Static and public, so it is shared by every caller; the listener's onSpeakBegin reads it to
     * decide whether speech that has just begun should be torn down again.
     */
    public static boolean playing = false;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile WeatherSpeechManager instance = null;

    /**
     * Called from stopSpeech, and once more from clearListeners just before the listeners are
     * dropped.
     */
    public interface OnStopListener {
        void onStop();
    }

    /**
     * Called from startSpeech before the library check, so it fires even if speech later waits for
     * a library download.
     */
    public interface OnStartListener {
        void onStart();
    }

    /**
     * Holds the context passed to the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private Context context;
    private boolean soLoaded = false;
    /**
     * When true, onCompleted replays the same text after a delay instead of stopping and
     * releasing.
     */
    private boolean loop = false;
    private boolean paused = false;

    /**
     * Rewritten on every speak call, and read by speakHandler for each replay, so a loop always
     * repeats the text built by the last speak.
     */
    private String textToSpeak;
    private WeatherBean weatherBean;

    private MusicPlayer backgroundMusic;
    private SpeechSynthesizer speechSynthesizer;
    private SynthesizerListener synthesizerListener;
    private int speakMessageWhat = 1;
    /**
     * Bound to the main looper, so replays scheduled from onCompleted always start on the main
     * thread.
     */
    private Handler speakHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check ends a loop quietly once release has cleared the synthesizer during
            // the 2000 ms delay.
            if (msg.what == speakMessageWhat && speechSynthesizer != null) {
                speechSynthesizer.startSpeaking(textToSpeak, synthesizerListener);
            }
        }
    };
    int count = 0;
    private OnStopListener stopListener;
    private OnStartListener startListener;


    private WeatherSpeechManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two threads from both building an instance.
     */
    public static WeatherSpeechManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherSpeechManager.class) {
                if (instance == null) {
                    instance = new WeatherSpeechManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the player each time it is needed, because release sets backgroundMusic to null.
     */
    private void initBackgroundMusic() {
        backgroundMusic = MusicPlayer.getInstance(context);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setTextToSpeak(String textToSpeak) {
        this.textToSpeak = textToSpeak;
    }

    public void setWeatherBean(WeatherBean weatherBean) {
        this.weatherBean = weatherBean;
    }

    /**
     * Enables the background player and starts its default track; no speech is started or stopped
     * here.
     */
    public void pauseMusic() {
        initBackgroundMusic();
        if (backgroundMusic != null) {
            backgroundMusic.setEnabled(true);
            backgroundMusic.playDefault();
        }
    }

    /**
     * Order matters: music and the start listener first, then the flags, then prepareAndSpeak;
     * playing must already be true, or onSpeakBegin would tear the synthesizer down as soon as
     * speech began.
     */
    public void startSpeech() {
        initBackgroundMusic();
        if (backgroundMusic != null) {
            backgroundMusic.setEnabled(true);
            // A summary containing 雨 (rain) picks the rain track. With no WeatherBean the summary
            // is empty, so the default track plays.
            if (getWeatherSummary().contains("雨")) {
                backgroundMusic.play("rain_music.mp3");
            } else {
                backgroundMusic.playDefault();
            }
        }

        if (startListener != null) {
            startListener.onStart();
        }

        playing = true;
        paused = false;
        prepareAndSpeak();
    }

    /**
     * Three cases: the library is already loaded, so speak now; a stored file exists whose length
     * equals the size recorded after the last full download, so load it and speak; otherwise
     * download it, and the download callback loads and speaks.
     */
    private void prepareAndSpeak() {
        if (isSoLoaded()) {
            speak();
        } else {
            // Defaults to 0, so before any successful download only an empty file could match; in
            // practice a missing record sends control to the download.
            long reSize = PrefUtil.getLong(context, "soFileSize", 0L);
            // Stored in the field because loadLibrary's fallback reads it to choose a related ABI
            // if this build fails to load.
            cpuAbi = getCpuAbi();
            String filePath = getSoFilePath();
            File file = new File(filePath);
            if (file.exists() && file.length() == reSize) {
                loadLibrary(filePath);
                speak();
            } else {
                downloadSoFile(cpuAbi, filePath);
            }
        }
    }


    /**
     * Clears playing before stopping the synthesizer, so an onSpeakBegin that arrives afterwards
     * sees false and destroys the synthesizer.
     */
    public void stopSpeech() {
        playing = false;

        if (backgroundMusic != null) {
            backgroundMusic.stop();
        }

        if (stopListener != null) {
            stopListener.onStop();
        }

        if (speechSynthesizer != null) {
            try {
                speechSynthesizer.stopSpeaking();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and destroys the synthesizer and nulls it, which also ends any pending loop replay. It
     * then releases and nulls the music player and drops both listeners, so a later startSpeech
     * must fetch the player again.
     */
    public void release() {
        if (speechSynthesizer != null) {
            try {
                if (speechSynthesizer.isSpeaking()) {
                    speechSynthesizer.stopSpeaking();
                }
                speechSynthesizer.destroy();
                speechSynthesizer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (backgroundMusic != null) {
            backgroundMusic.release();
            backgroundMusic = null;
        }

        stopListener = null;
        startListener = null;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }


    /**
     * isNeedDealData chooses the tomorrow-style text, otherwise the today-style text; with no bean
     * the text is empty.
     */
    public void speak() {
        if (weatherBean != null) {
            if (weatherBean.isNeedDealData()) {
                textToSpeak = buildTomorrowSpeech(weatherBean);
            } else {
                textToSpeak = buildTodaySpeech(weatherBean);
            }
        } else {
            textToSpeak = "";
        }

        try {
            // A new synthesizer is created on every call, and the listener below is also rebuilt,
            // so the handler replays with the current pair.
            speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        } catch (Exception e) {
        }
        // Fixed voice, speed 50, volume 80, cloud synthesis, and a request for audio focus while
        // speaking.
        speechSynthesizer.setParameter("voice_name", "xiaoyan");
        speechSynthesizer.setParameter("speed", "50");
        speechSynthesizer.setParameter("volume", "80");
        speechSynthesizer.setParameter("engine_type", "cloud");
        speechSynthesizer.setParameter("request_audio_focus", "true");

        synthesizerListener = new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                // Handles a stop that came between startSpeaking and the first audio: playing is
                // already false, so the synthesizer is stopped, destroyed and cleared.
                if (!playing && speechSynthesizer != null) {
                    try {
                        if (speechSynthesizer.isSpeaking()) {
                            speechSynthesizer.stopSpeaking();
                        }
                        speechSynthesizer.destroy();
                        speechSynthesizer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos,
                                         String info) {
                // 合成进度
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
                // 播放进度
            }

            @Override
            public void onCompleted(SpeechError error) {
                // Looping only reschedules after an error-free run while the synthesizer, listener
                // and handler still exist; an error while looping simply ends the loop without
                // calling stopSpeech or release.
                if (loop) {
                    if (error == null && speechSynthesizer != null && synthesizerListener != null && speakHandler != null) {
                        speakHandler.sendEmptyMessageDelayed(speakMessageWhat, 2000);
                    }
                } else {
                    // stopSpeech stops the music and fires the stop listener, then release
                    // destroys the synthesizer and clears the listeners.
                    stopSpeech();
                    release();
                    playing = false;
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        };

        speechSynthesizer.startSpeaking(textToSpeak, synthesizerListener);
    }

    /**
     * Builds the text from the TomorrowBean fields, the clothing advice from tomorrow's day
     * temperature against today's, and an optional trailing clause from the future list.
     */
    private String buildTomorrowSpeech(WeatherBean weatherBean) {
        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY);
        String tips = "";
        // Hours 6, 12 and 18 fall in neither range. At 12:30 hours is 12, so the evening greeting
        // 晚上好 is chosen.
        if (hours > 6 && hours < 12) {
            tips = "上午好";
        } else if (hours > 12 && hours < 18) {
            tips = "下午好";
        } else {
            tips = "晚上好";
        }
        TomorrowBean tomorrowBean = weatherBean.getTomorrow();

        String temp_day = "";
        String temp_night = "";
        String weather_day = "";
        String weather_night = "";
        String quality = "";
        int tomorrowDayTemp = 0;
        int todayDayTemp = 0;

        // A missing or non-numeric value leaves the temperature at 0, and the difference is then
        // taken against 0.
        if (weatherBean.getToday() != null) {
            try {
                todayDayTemp = Integer.parseInt(weatherBean.getToday().getTemp_day());
            } catch (Exception e) {
            }
        }

        if (tomorrowBean != null) {
            temp_day = tomorrowBean.getTemp_day();
            temp_night = tomorrowBean.getTemp_night();
            String temp = "";
            // The air-quality clause, with its leading comma, is added only when a quality value
            // exists, so no empty label is spoken.
            if (!TextUtils.isEmpty(tomorrowBean.getQuality())) {
                temp = ",空气质量" + tomorrowBean.getQuality();
            }
            quality = temp;
            String tmpWeatherDay = tomorrowBean.getWeather_day();
            String tmpWeatherNight = tomorrowBean.getWeather_night();
            // Merges day and night weather: if they differ the text is day转night, if they are
            // equal the day value alone is used, if the day is empty the night value is used, and
            // if both are empty the text is empty.
            if (!TextUtils.isEmpty(tmpWeatherDay)) {
                if (!TextUtils.isEmpty(tmpWeatherNight)) {
                    if (!tmpWeatherNight.equals(tmpWeatherDay)) {
                        tmpWeatherDay = tmpWeatherDay + "转" + tmpWeatherNight;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(tmpWeatherNight)) {
                    tmpWeatherDay = tmpWeatherNight;
                } else {
                    tmpWeatherDay = "";
                }
            }
            weather_day = tmpWeatherDay;
        }

        try {
            tomorrowDayTemp = Integer.parseInt(temp_day);
        } catch (Exception e) {
        }

        String clothDress = "";
        // Gaps over 5 degrees advise lighter clothing, 1 to 5 degrees advise the same clothes, and
        // 0 is read as no change. Worked case: today 20 and tomorrow 26 give 6, so the text is
        // temp_imprve + 6 + du + cut_back_cloth; today 20 and tomorrow 12 give a drop of 8, so
        // add_cloth is used.
        if (tomorrowDayTemp - todayDayTemp > 5) {
            clothDress = context.getString(R.string.temp_imprve) + (tomorrowDayTemp - todayDayTemp) + context.getString(R.string.du) + ","
                    + context.getString(R.string.cut_back_cloth);
        } else if (tomorrowDayTemp - todayDayTemp <= 5 && tomorrowDayTemp - todayDayTemp > 0) {
            clothDress = context.getString(R.string.temp_imprve) + (tomorrowDayTemp - todayDayTemp) + context.getString(R.string.du) + ","
                    + context.getString(R.string.like_yesterday_cloth);
        } else if (tomorrowDayTemp - todayDayTemp == 0) {
            clothDress = context.getString(R.string.temp_no_changes) + context.getString(R.string.like_yesterday_cloth);
        } else if (tomorrowDayTemp - todayDayTemp < 0 && tomorrowDayTemp - todayDayTemp >= -5) {
            clothDress = context.getString(R.string.temp_decress) + (todayDayTemp - tomorrowDayTemp) + context.getString(R.string.du) + ","
                    + context.getString(R.string.like_yesterday_cloth);
        } else {
            clothDress = context.getString(R.string.temp_decress) + (todayDayTemp - tomorrowDayTemp) + context.getString(R.string.du) + ","
                    + context.getString(R.string.add_cloth);
        }

        if (weatherBean.getFuture() != null) {
            // The trailing 明天 clause needs more than three entries and uses the one at index 2;
            // with a null entry there, a shorter list or no list, the same text is returned
            // without it.
            if (weatherBean.getFuture().size() > 3) {
                FutureBean future = weatherBean.getFuture().get(2);
                if (future != null) {
                    String weather = future.getWeather();
                    String temp = future.getTemp();
                    return (tips + "," +
                            context.getString(R.string.welcome) + "," +
                            "今天" + weatherBean.getName() + ", " +
                            weather_day + quality + ",温度" +
                            temp_night + "到" + temp_day + "摄氏度," + clothDress +
                            ",明天" + weather + ",温度" + temp);
                } else {
                    return (tips + "," +
                            context.getString(R.string.welcome) + "," +
                            "今天" + weatherBean.getName() + ", " +
                            weather_day + quality + ",温度" +
                            temp_night + "到" + temp_day + "摄氏度," + clothDress);
                }
            } else {
                return (tips + "," +
                        context.getString(R.string.welcome) + "," +
                        "今天" + weatherBean.getName() + ", " +
                        weather_day + quality + ",温度" +
                        temp_night + "到" + temp_day + "摄氏度," + clothDress);
            }

        } else {
            return (tips + "," +
                    context.getString(R.string.welcome) + "," +
                    "今天" + weatherBean.getName() + ", " +
                    weather_day + quality + ",温度" +
                    temp_night + "到" + temp_day + "摄氏度," + clothDress);
        }
    }

    /**
     * Reads yesterday's, today's and tomorrow's beans plus the air-quality status, turns null
     * fields into empty strings, and picks one of two sentence layouts from which temperatures are
     * present.
     */
    private String buildTodaySpeech(WeatherBean weatherBean) {

        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY);
        String tips = "";
        if (hours > 6 && hours < 12) {
            tips = "上午好";
        } else if (hours > 12 && hours < 18) {
            tips = "下午好";
        } else {
            tips = "晚上好";
        }

        String date_y = "";

        String temp_day_70 = "";
        String temp_night_70 = "";
        String temp_day_71 = "";
        String temp_day_72 = "";
        String weather_night_7 = "";
        String tomorrow_quality = "";
        String weather_day = "";
        String weather_night = "";
        String qualityStr = "";
        String tomorrow_date = "";

        String temp_yesterday = "";

        // Looks up the hourly entry only when the list has one for the current hour; the
        // temperature read here is not stored.
        List<Today24Bean> t24Bean = weatherBean.getToday_24();
        if (t24Bean != null && t24Bean.size() > hours) {
            Today24Bean tBean = t24Bean.get(hours);
            if (tBean != null) {
                tBean.getTemp();
            }
        }

        Yesterday yesterdayBean = weatherBean.getYesterday();
        if (yesterdayBean != null) {
            if (yesterdayBean.getTemp_day() == null) {
                temp_yesterday = "";
            } else {
                temp_yesterday = yesterdayBean.getTemp_day();
            }
        }

        if (weatherBean.getToday() != null) {

            String tmp = this.weatherBean.getToday().getDate_y();
            // Values longer than five characters lose their first five; otherwise today's date is
            // formatted as MM月dd日 from the device clock.
            if (tmp != null && tmp.length() > 5) {
                date_y = tmp.substring(5);
            } else {
                date_y = new SimpleDateFormat("MM月dd日").format(new Date());
            }

            if (weatherBean.getToday().getTemp_day() == null) {
                temp_day_70 = "";
            } else {
                temp_day_70 = weatherBean.getToday().getTemp_day();
            }

            if (weatherBean.getToday().getTemp_night() == null) {
                temp_night_70 = "";
            } else {
                temp_night_70 = weatherBean.getToday().getTemp_night();
            }

            String tmpWeatherDay = weatherBean.getToday().getWeather_day();
            String tmpWeatherNight = weatherBean.getToday().getWeather_night();

            // Same day/night merge as in the tomorrow text, except that when both are empty it
            // yields 无 rather than an empty string.
            if (!TextUtils.isEmpty(tmpWeatherDay)) {
                if (!TextUtils.isEmpty(tmpWeatherNight)) {
                    if (!tmpWeatherNight.equals(tmpWeatherDay)) {
                        tmpWeatherDay = tmpWeatherDay + "转" + tmpWeatherNight;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(tmpWeatherNight)) {
                    tmpWeatherDay = tmpWeatherNight;
                } else {
                    tmpWeatherDay = "无";
                }
            }

            weather_day = tmpWeatherDay;
        }

        if (weatherBean.getAir_quality() != null) {
            if (weatherBean.getAir_quality().getStatus() == null) {
                qualityStr = "";
            } else {
                qualityStr = weatherBean.getAir_quality().getStatus();
            }
        }

        if (weatherBean.getTomorrow() != null) {

            String dateString = weatherBean.getTomorrow().getDate();
            // A value longer than two characters is split as two characters, then 月, the rest,
            // then 日. Otherwise the device's date is rolled forward one day; roll does not change
            // the year, but only month and day are formatted.
            if (dateString != null && dateString.length() > 2) {
                tomorrow_date = dateString.substring(0, 2) + "月" +
                        dateString.substring(2) + "日";
            } else {
                Calendar tomorrowCalendar = Calendar.getInstance();
                tomorrowCalendar.roll(Calendar.DAY_OF_YEAR, 1);
                tomorrow_date = new SimpleDateFormat("MM月dd日").format(tomorrowCalendar.getTime());
            }

            if (weatherBean.getTomorrow().getQuality() == null) {
                tomorrow_quality = "";
            } else {
                tomorrow_quality = weatherBean.getTomorrow().getQuality();
            }

            if (weatherBean.getTomorrow().getTemp_day() == null) {
                temp_day_71 = "";
            } else {
                temp_day_71 = weatherBean.getTomorrow().getTemp_day();
            }

            if (weatherBean.getTomorrow().getTemp_night() == null) {
                temp_day_72 = "";
            } else {
                temp_day_72 = weatherBean.getTomorrow().getTemp_night();
            }

            String tmpWeatherDay = weatherBean.getTomorrow().getWeather_day();
            String tmpWeatherNight = weatherBean.getTomorrow().getWeather_night();
            if (!TextUtils.isEmpty(tmpWeatherDay)) {
                if (!TextUtils.isEmpty(tmpWeatherNight)) {
                    if (!tmpWeatherNight.equals(tmpWeatherDay)) {
                        tmpWeatherDay = tmpWeatherDay + "转" + tmpWeatherNight;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(tmpWeatherNight)) {
                    tmpWeatherDay = tmpWeatherNight;
                } else {
                    tmpWeatherDay = "无";
                }
            }

            weather_night_7 = tmpWeatherDay;
        }

        String clothDress = "";
        // Both hour branches compute the same advice. Threshold: a gap of 5 or more changes the
        // advice here, versus more than 5 in the tomorrow text. A parse failure on either
        // temperature leaves the advice empty.
        if (hours > 8 && hours < 18) {
            try {
                int todayDayTemp = Integer.parseInt(temp_day_70);
                int yesterTemp = Integer.parseInt(temp_yesterday);

                if (todayDayTemp - yesterTemp > 0) {
                    int diff = todayDayTemp - yesterTemp;
                    clothDress = diff >= 5
                            ? context.getString(R.string.temp_imprve) + diff + context.getString(R.string.du) + ","
                            + context.getString(R.string.cut_back_cloth)
                            : context.getString(R.string.temp_imprve) + diff + context.getString(R.string.du) + ","
                            + context.getString(R.string.like_yesterday_cloth);
                } else if (todayDayTemp - yesterTemp < 0) {
                    int diff = yesterTemp - todayDayTemp;
                    clothDress = diff >= 5
                            ? context.getString(R.string.temp_decress) + diff + context.getString(R.string.du) + ","
                            + context.getString(R.string.add_cloth)
                            : context.getString(R.string.temp_decress) + diff + context.getString(R.string.du) + ","
                            + context.getString(R.string.like_yesterday_cloth);
                } else {
                    clothDress = context.getString(R.string.temp_no_changes) + context.getString(R.string.like_yesterday_cloth);
                }
            } catch (Exception e) {
            }
        } else {
            try {
                int todayDayTemp = Integer.parseInt(temp_day_70);
                int yesterTemp = Integer.parseInt(temp_yesterday);
                if (todayDayTemp - yesterTemp > 0) {
                    int diff = todayDayTemp - yesterTemp;
                    clothDress = diff >= 5
                            ? context.getString(R.string.temp_imprve) + diff + context.getString(R.string.du) + ","
                            + context.getString(R.string.cut_back_cloth)
                            : context.getString(R.string.temp_imprve) + diff + context.getString(R.string.du) + ","
                            + context.getString(R.string.like_yesterday_cloth);
                } else if (todayDayTemp - yesterTemp < 0) {
                    int diff = yesterTemp - todayDayTemp;
                    clothDress = diff >= 5
                            ? context.getString(R.string.temp_decress) + diff + context.getString(R.string.du) + ","
                            + context.getString(R.string.add_cloth)
                            : context.getString(R.string.temp_decress) + diff + context.getString(R.string.du) + ","
                            + context.getString(R.string.like_yesterday_cloth);
                } else {
                    clothDress = context.getString(R.string.temp_no_changes) + context.getString(R.string.like_yesterday_cloth);
                }
            } catch (Exception e) {
            }
        }

        // When today's day temperature is missing but yesterday's exists, the first layout lists
        // day and night temperatures on their own and gives no clothing advice; otherwise the
        // second layout uses formatTempRange and includes the advice.
        if (TextUtils.isEmpty(temp_day_70) && !TextUtils.isEmpty(temp_yesterday)) {
            return (tips + "," +
                    context.getString(R.string.welcome) + "," +
                    date_y + "," +
                    weatherBean.getName() + "," +
                    context.getString(R.string.tianqi) + weather_day + "," +
                    context.getString(R.string.tianqi) + weather_night_7 + "," +
                    context.getString(R.string.air_quality) + qualityStr + "," +
                    context.getString(R.string.day_temp) + temp_day_70 + context.getString(R.string.du) + "," +
                    context.getString(R.string.night_temp) + temp_night_70 + context.getString(R.string.du) + ";" +
                    context.getString(R.string.mingtian) + tomorrow_date + "," + weatherBean.getName() + "," +
                    context.getString(R.string.du) + tomorrow_quality + "," +
                    context.getString(R.string.day_temp) + temp_day_71 + context.getString(R.string.du) + "," +
                    context.getString(R.string.night_temp) + temp_day_72 + context.getString(R.string.du) + "."
            );
        } else {
            return (tips + "," +
                    context.getString(R.string.welcome) + "," +
                    date_y + "," +
                    weatherBean.getName() + "," +
                    context.getString(R.string.tianqi) + weather_day + "," +
                    context.getString(R.string.air_quality) + qualityStr + "," +
                    formatTempRange(temp_day_70, temp_night_70) + context.getString(R.string.du) + "," +
                    clothDress + ";" +
                    context.getString(R.string.mingtian) + tomorrow_date + "," +
                    weatherBean.getName() + "," +
                    context.getString(R.string.tianqi) + weather_night_7 + "," +
                    context.getString(R.string.air_quality) + tomorrow_quality + "," +
                    formatTempRange(temp_day_71, temp_day_72) + context.getString(R.string.du) + "."
            );
        }
    }

    /**
     * Carries the ABI from prepareAndSpeak into loadLibrary's fallback and each retried download;
     * it is set to null once a load succeeds.
     */
    private String cpuAbi;

    /**
     * The request runs asynchronously through enqueue. Only a successful response that is written
     * in full goes on to load the library and speak; a failure is just logged, so no speech
     * starts.
     */
    public void downloadSoFile(String cpuAbi, final String filePath) {
        ApiService api = RetrofitFactory.createPlainApi(ApiService.class);
        Call<ResponseBody> call = api.downloadCall("https://speech-lib.example/data/app_data/"
                + cpuAbi + "/libmsc.so");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String getPath = writeResponseToFile(response.body(), filePath);
                    // writeResponseToFile returns null unless the bytes written equal the reported
                    // length, so a partial file is never loaded.
                    if (!TextUtils.isEmpty(getPath)) {
                        loadLibrary(getPath);
                        if (soLoaded) {
                            speak();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.error("fy", t);
            }
        });
    }

    /**
     * The library lives in the app's private files directory. If a plain file sits at the parent's
     * path it is deleted and replaced by a directory, so the later write has a folder to go into.
     */
    public String getSoFilePath() {
        File file = context.getFileStreamPath("libmsc.so");
        File parent = file.getParentFile();
        if (parent.exists() && !parent.isDirectory()) {
            // clean up collision file if necessary
            parent.delete();
            parent.mkdirs();
        } else {
            if (!parent.exists())
                parent.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Always replaces any existing file, copies the body in 4096-byte chunks and counts the bytes.
     * Only when the count equals contentLength does it record that size under soFileSize and
     * return the path. OkHttp reports -1 for an unknown length, so such a body never matches and
     * null is returned.
     */
    public String writeResponseToFile(ResponseBody body, String filePath) {
        String path = null;
        File file = new File(filePath);
        long sum = 0;
        long total = body.contentLength();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }

            fos = new FileOutputStream(filePath);
            is = body.byteStream();
            byte[] buf = new byte[4096];
            int len;

            do {
                len = is.read(buf);
                if (len == -1) {
                    fos.flush();
                    break;
                }

                fos.write(buf, 0, len);
                sum += len;
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This recorded size is what prepareAndSpeak compares with the stored file's length on
        // later starts.
        if (sum == total) {
            path = filePath;
            SharedPrefUtils.setLong(context, "soFileSize", total);
        }
        return path;
    }

    /**
     * On API 21 and later it takes the first, most preferred entry of SUPPORTED_ABIS; older
     * releases report the single CPU_ABI.
     */
    public String getCpuAbi() {
        String cpuAbi = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cpuAbi = Build.SUPPORTED_ABIS[0];
        } else {
            cpuAbi = Build.CPU_ABI;
        }
        return cpuAbi;
    }

    /**
     * On success it sets a private static boolean on MSC to true by reflection, clears cpuAbi,
     * sets up the speech utility and marks soLoaded, which lets the download callback go on to
     * speak.
     */
    public void loadLibrary(String filePath) {
        try {
            System.load(filePath);
            Field id = MSC.class.getDeclaredField("a");
            id.setAccessible(true);
            id.setBoolean(null, true);
        } catch (Error e) {
            // the library could not be loaded, fetch the build for a related ABI
            if ("arm64-v8a".equals(cpuAbi)) {
                cpuAbi = "armeabi";
            } else if ("armeabi".equals(cpuAbi) || "armeabi-v7a".equals(cpuAbi)) {
                cpuAbi = "arm64-v8a";
            } else if ("mips".equals(cpuAbi)) {
                cpuAbi = "mips64";
            } else if ("mips64".equals(cpuAbi)) {
                cpuAbi = "mips";
            } else if ("x86".equals(cpuAbi)) {
                cpuAbi = "x86_64";
            } else if ("x86_64".equals(cpuAbi)) {
                cpuAbi = "x86";
            }

            String filePath1 = getSoFilePath();
            downloadSoFile(cpuAbi, filePath1);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        cpuAbi = null;
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        soLoaded = true;
    }

    public boolean isSoLoaded() {
        return soLoaded;
    }

    /**
     * Puts the numbers in ascending order: 30 and 22 give 22~30, and 22 and 30 also give 22~30. If
     * either value does not parse, including an empty one, it returns temp2~temp1 as given.
     */
    private String formatTempRange(String temp1, String temp2) {
        try {
            if (Integer.parseInt(temp1) > Integer.parseInt(temp2)) {
                return temp2 + "~" + temp1;
            } else {
                return temp1 + "~" + temp2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp2 + "~" + temp1;
    }

    public void setStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setStartListener(OnStartListener startListener) {
        this.startListener = startListener;
    }

    /**
     * Fires the stop listener once before both listeners are dropped, so a registered listener
     * always gets a final onStop.
     */
    public void clearListeners() {

        if (stopListener != null) {
            stopListener.onStop();
        }

        startListener = null;
        stopListener = null;
    }

    /**
     * Follows the same isNeedDealData choice as speak. Joins day and night weather with 转 as they
     * are, without the merge rules of the speech builders; a null field appears as the text null.
     * Used only to choose the music track.
     */
    private String getWeatherSummary() {
        String summary = "";
        if (weatherBean != null) {
            if (weatherBean.isNeedDealData()) {
                TomorrowBean tomorrowBean = weatherBean.getTomorrow();
                if (tomorrowBean != null) {
                    summary = tomorrowBean.getWeather_day() + "转" + tomorrowBean.getWeather_night();
                }
            } else {
                TodayBean todayBean = weatherBean.getToday();
                if (todayBean != null) {
                    summary = todayBean.getWeather_day() + "转" + todayBean.getWeather_night();
                }
            }
        }

        return summary;
    }
}
