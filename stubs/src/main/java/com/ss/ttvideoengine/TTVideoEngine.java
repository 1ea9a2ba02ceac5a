// Stand-in for the video engine: a plain player with no decoder. It fetches the video model from the
// URL the app's data source builds (sent to the feed stand-in at the system property reader.server),
// plays one of the model's streams on a clock kept on the main looper (position advances with
// SystemClock.uptimeMillis times the speed) and reports states 0 stopped, 1 playing, 2 paused and
// 3 error. The host can stall its network (setNetworkStalled) to make playing engines buffer.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.preloader.TTAVPreloaderItem;
import com.ss.ttvideoengine.utils.Error;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class TTVideoEngine {
    public static final int ERROR_FETCH_VIDEO_MODEL = -9990;
    public static final int ERROR_NO_SOURCE = -9992;
    /** Used for the volume when no AudioManager is at hand. */
    private static final int MAX_VOLUME = 15;

    private static final Set<TTVideoEngine> engines = Collections.newSetFromMap(new WeakHashMap<TTVideoEngine, Boolean>());
    private static boolean networkStalled;
    private static boolean forceUseLitePlayer;

    private final Context context;
    private final int type;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            complete();
        }
    };

    private Map<String, Resolution> resolutionMap;
    private TTVNetClient networkClient;
    private VideoEngineListener listener;
    private VideoInfoListener videoInfoListener;
    private StreamInfoListener streamInfoListener;
    private VideoEngineInfoListener videoEngineInfoListener;

    private String videoId;
    private String directUrl;
    private String localUrl;
    private VideoModel videoModel;
    private TTAVPreloaderItem preloaderItem;
    private FileDescriptor fileDescriptor;
    private DataSource dataSource;
    private int apiVersion;
    private String apiToken;
    private String tag;
    private String encodedKey;
    private String decryptionKey;
    private Surface surface;
    private int startTime;
    private boolean mute;
    private boolean looping;
    private final Map<Integer, Integer> intOptions = new HashMap<>();
    private float volume = MAX_VOLUME;

    private volatile int state;
    private volatile boolean prepared;
    private volatile boolean released;
    private boolean stalled;
    private VideoInfo stream;
    private Resolution configuredResolution;
    private int duration;
    private long basePosition;
    private long startedAt;
    private float speed = 1.0F;
    private long watched;

    public TTVideoEngine(Context context, int type) {
        this.context = context;
        this.type = type;
        synchronized (engines) {
            engines.add(this);
        }
    }

    public static void setForceUseLitePlayer(boolean force) {
        forceUseLitePlayer = force;
    }

    /**
     * The stand-in keeps no stream cache.
     */
    public static long getCacheFileSize(String fileHash) {
        return 0;
    }

    /**
     * The host's part: a stalled network makes every playing engine buffer (load state 2, the clock
     * stops) until it is restored or the engine switches stream.
     */
    public static void setNetworkStalled(boolean stalled) {
        networkStalled = stalled;
        List<TTVideoEngine> live;
        synchronized (engines) {
            live = new ArrayList<>(engines);
        }
        for (TTVideoEngine engine : live) {
            engine.setStalled(stalled);
        }
    }

    public void setResolutionMap(Map<String, Resolution> map) {
        resolutionMap = map;
    }

    public void setNetworkClient(TTVNetClient client) {
        networkClient = client;
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        videoInfoListener = listener;
    }

    public void setStreamInfoListener(StreamInfoListener listener) {
        streamInfoListener = listener;
    }

    public void setVideoEngineInfoListener(VideoEngineInfoListener listener) {
        videoEngineInfoListener = listener;
    }

    public void setVideoID(String videoId) {
        this.videoId = videoId;
    }

    /**
     * In this stub the URL is only stored, as are the local URL, the preloader item and the file
     * descriptor (whose offset and length are ignored). prepare plays only a model set with
     * setVideoModel or one fetched by video id, so a source given any other way ends in
     * ERROR_NO_SOURCE, whereas the real engine plays from such a source.
     */
    public void setDirectURL(String url) {
        directUrl = url;
    }

    public void setLocalURL(String url) {
        localUrl = url;
    }

    public void setVideoModel(VideoModel model) {
        videoModel = model;
    }

    public void setPreloaderItem(TTAVPreloaderItem item) {
        preloaderItem = item;
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) {
        fileDescriptor = fd;
    }

    public void setDataSource(DataSource source) {
        dataSource = source;
    }

    public void setPlayAPIVersion(int version, String token) {
        apiVersion = version;
        apiToken = token;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEncodedKey(String key) {
        encodedKey = key;
    }

    public void setDecryptionKey(String key) {
        decryptionKey = key;
    }

    /**
     * Nothing is ever drawn on this surface in the stub, and onRenderStart is reported from
     * prepare without any frame; the real engine renders decoded video to the surface.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * The flag is stored but never applied here, unlike the real engine, which silences its audio
     * output.
     */
    public void setIsMute(boolean mute) {
        this.mute = mute;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Options are stored and never read by this stub, whereas the real engine applies them to its
     * player.
     */
    public void setIntOption(int key, int value) {
        intOptions.put(key, value);
    }

    public void setVolume(float left, float right) {
        AudioManager audio = audioManager();
        if (audio != null) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(Math.max(left, right)), 0);
        } else {
            volume = Math.max(left, right);
        }
    }

    public float getVolume() {
        AudioManager audio = audioManager();
        return audio != null ? audio.getStreamVolume(AudioManager.STREAM_MUSIC) : volume;
    }

    public float getMaxVolume() {
        AudioManager audio = audioManager();
        return audio != null ? audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : MAX_VOLUME;
    }

    private AudioManager audioManager() {
        return context != null ? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE) : null;
    }

    /**
     * The first play prepares: the model is fetched through the data source on the calling thread
     * (the vid path) unless one was set, a stream is chosen for the configured resolution, and
     * playback starts at the start time. A play at the end starts again from 0.
     */
    public void play() {
        if (released || state == 1) {
            return;
        }
        if (!prepared && !prepare()) {
            return;
        }
        synchronized (this) {
            if (basePosition >= duration) {
                basePosition = 0;
            }
            state = 1;
            startedAt = SystemClock.uptimeMillis();
            stalled = networkStalled;
            if (!stalled) {
                scheduleCompletion();
            }
        }
        listener.onPlaybackStateChanged(this, 1);
        if (stalled) {
            listener.onLoadStateChanged(this, 2);
        }
    }

    private boolean prepare() {
        listener.onPrepare(this);
        VideoModel model = videoModel;
        if (model == null && videoId != null && dataSource != null) {
            Map<String, String> params = new HashMap<>();
            params.put("video_id", videoId);
            try {
                model = fetchVideoModel(dataSource.apiForFetcher(params, apiVersion));
            } catch (Exception e) {
                fail(new Error(ERROR_FETCH_VIDEO_MODEL, 0, "fetch video model: " + e));
                return false;
            }
            videoModel = model;
            if (videoInfoListener != null && videoInfoListener.onFetchedVideoInfo(model)) {
                return false;
            }
        }
        VideoRef ref = model != null ? model.getVideoRef() : null;
        if (ref == null || ref.getVideoInfoList().isEmpty() || ref.getDuration() <= 0) {
            fail(new Error(ERROR_NO_SOURCE, 0, "no playable source"));
            return false;
        }
        VideoInfo chosen = findStream(configuredResolution);
        synchronized (this) {
            duration = ref.getDuration();
            stream = chosen != null ? chosen : ref.getVideoInfoList().get(0);
            basePosition = Math.min(Math.max(startTime, 0), duration);
            prepared = true;
        }
        // These callbacks fire at once, in this order, on the thread that called play; the real
        // engine reports preparation, buffering and the first frame later, as loading actually
        // progresses.
        listener.onPrepared(this);
        listener.onVideoSizeChanged(this, stream.getValueInt(VideoInfo.KEY_WIDTH), stream.getValueInt(VideoInfo.KEY_HEIGHT));
        if (streamInfoListener != null) {
            streamInfoListener.onVideoStreamBitrateChanged(stream.getResolution(), 0);
        }
        listener.onBufferingUpdate(this, 100);
        listener.onLoadStateChanged(this, 1);
        listener.onRenderStart(this);
        return true;
    }

    private void fail(Error error) {
        state = 3;
        listener.onPlaybackStateChanged(this, 3);
        listener.onError(error);
    }

    /**
     * The URL's host is replaced by the feed stand-in (reader.server); its path and query are kept.
     * The reply is {"duration": ms, "streams": [{"definition", "width", "height", "codec",
     * "file_hash"}]}.
     */
    private VideoModel fetchVideoModel(String url) throws IOException, org.json.JSONException {
        String server = System.getProperty("reader.server");
        if (url == null || url.isEmpty() || server == null) {
            throw new IOException("no video model url (" + url + ") or no reader.server");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + new URL(url).getFile()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            JSONArray streams = json.getJSONArray("streams");
            List<VideoInfo> infos = new ArrayList<>();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                String definition = s.getString("definition");
                infos.add(new VideoInfo(resolutionOf(definition), definition, s.optString("codec", null),
                        s.optString("file_hash", null), s.optInt("width"), s.optInt("height")));
            }
            return new VideoModel(new VideoRef(infos, json.getInt("duration")));
        } finally {
            connection.disconnect();
        }
    }

    private Resolution resolutionOf(String definition) {
        if (resolutionMap != null && resolutionMap.containsKey(definition)) {
            return resolutionMap.get(definition);
        }
        for (Resolution resolution : Resolution.values()) {
            if (resolution.toString().equals(definition)) {
                return resolution;
            }
        }
        return Resolution.Undefine;
    }

    private VideoInfo findStream(Resolution resolution) {
        VideoRef ref = videoModel != null ? videoModel.getVideoRef() : null;
        if (ref != null && resolution != null) {
            for (VideoInfo info : ref.getVideoInfoList()) {
                if (info.getResolution() == resolution) {
                    return info;
                }
            }
        }
        return null;
    }

    public void pause() {
        synchronized (this) {
            if (state != 1) {
                return;
            }
            rebase();
            state = 2;
            clock.removeCallbacks(completion);
        }
        listener.onPlaybackStateChanged(this, 2);
    }

    public void seekTo(int position, SeekCompletionListener seekListener) {
        if (!prepared) {
            seekListener.onCompletion(false);
            return;
        }
        synchronized (this) {
            rebase();
            basePosition = Math.min(Math.max(position, 0), duration);
            if (state == 1 && !stalled) {
                scheduleCompletion();
            }
        }
        // The listener is called before seekTo returns and always gets true once the engine is
        // prepared; the real engine reports completion only after the player has finished seeking.
        seekListener.onCompletion(true);
    }

    /**
     * Switches to the model's stream of that resolution, keeping the position, and reports the new
     * stream; a resolution the model lacks leaves the stream as it is.
     */
    public void configResolution(Resolution resolution) {
        configuredResolution = resolution;
        VideoInfo next = prepared ? findStream(resolution) : null;
        boolean resumed;
        synchronized (this) {
            if (next == null || next == stream) {
                return;
            }
            stream = next;
            resumed = stalled;
            if (resumed) {
                stalled = false;
                startedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
            }
        }
        listener.onVideoSizeChanged(this, next.getValueInt(VideoInfo.KEY_WIDTH), next.getValueInt(VideoInfo.KEY_HEIGHT));
        listener.onStreamChanged(this, 0);
        if (streamInfoListener != null) {
            streamInfoListener.onVideoStreamBitrateChanged(resolution, 0);
        }
        if (resumed) {
            listener.onLoadStateChanged(this, 1);
        }
    }

    private void setStalled(boolean stall) {
        synchronized (this) {
            if (state != 1 || stalled == stall) {
                return;
            }
            rebase();
            stalled = stall;
            if (stall) {
                clock.removeCallbacks(completion);
            } else {
                scheduleCompletion();
            }
        }
        listener.onLoadStateChanged(this, stall ? 2 : 1);
    }

    public void setPlaybackParams(PlaybackParams params) {
        synchronized (this) {
            rebase();
            speed = params.getSpeed() > 0 ? params.getSpeed() : 1.0F;
            if (state == 1 && !stalled) {
                scheduleCompletion();
            }
        }
    }

    public void release() {
        synchronized (this) {
            rebase();
            clock.removeCallbacks(completion);
            released = true;
            prepared = false;
            state = 0;
        }
        synchronized (engines) {
            engines.remove(this);
        }
    }

    /** Moves the clock's base to now; called under the lock before any change of its inputs. */
    private void rebase() {
        long now = SystemClock.uptimeMillis();
        if (state == 1 && !stalled) {
            basePosition = Math.min(duration, basePosition + (long) ((now - startedAt) * speed));
            watched += now - startedAt;
        }
        startedAt = now;
    }

    private void scheduleCompletion() {
        clock.removeCallbacks(completion);
        clock.postDelayed(completion, (long) Math.ceil((duration - basePosition) / speed));
    }

    private void complete() {
        boolean loop;
        synchronized (this) {
            if (state != 1 || stalled) {
                return;
            }
            rebase();
            loop = looping;
            if (loop) {
                basePosition = 0;
                scheduleCompletion();
            } else {
                basePosition = duration;
                state = 0;
            }
        }
        if (!loop) {
            listener.onPlaybackStateChanged(this, 0);
        }
        listener.onCompletion(this);
    }

    public int getPlaybackState() {
        return state;
    }

    public synchronized int getCurrentPlaybackTime() {
        if (state == 1 && !stalled) {
            return (int) Math.min(duration, basePosition + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
        }
        return (int) basePosition;
    }

    public int getDuration() {
        return duration;
    }

    public synchronized int getWatchedDuration() {
        return (int) (watched + (state == 1 && !stalled ? SystemClock.uptimeMillis() - startedAt : 0));
    }

    public Resolution getCurrentResolution() {
        VideoInfo current = stream;
        return current != null ? current.getResolution() : null;
    }
}
