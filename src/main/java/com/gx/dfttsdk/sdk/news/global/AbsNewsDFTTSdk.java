/*
 * Holds the news SDK's process-wide setup and settings on top of FrameworkInitializer.
 * initNewsDFTTSdk stores the Application and config while either is still null and registers the
 * activity delegate factories. It then opens the local database, starts location updates and
 * configures the global ImageLoader, in that order. A video proxy cache server is built lazily on
 * the first getProxy call. The remaining members are chained setters and getters for detail-page
 * display flags, error and loading page pictures, ad source visibility and the user id.
 */
package com.gx.dfttsdk.sdk.news.global;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.gx.dfttsdk.news.core.common.infrastructure.InfrastructureRegistry;
import com.gx.dfttsdk.news.core.common.infrastructure.bijection.LifecycleDelegate;
import com.gx.dfttsdk.news.core.common.infrastructure.bijection.LifecycleDelegateFactory;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.BeamBaseActivity;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegate;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate.ExpansionDelegateFactory;
import com.gx.dfttsdk.news.core.common.lifecycle.DefaultLifecycleDelegate;
import com.gx.dfttsdk.news.core_framework.bootstrap.FrameworkInitializer;
import com.gx.dfttsdk.news.core_framework.constants.FrameworkConstants;
import com.gx.dfttsdk.news.core_framework.constants.PathConstants;
import com.gx.dfttsdk.news.core_framework.log.DebugLog;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.news.core_framework.utils.FileUtils;
import com.gx.dfttsdk.sdk.news.bean.User;
import com.gx.dfttsdk.sdk.news.business.localcache.help.DaoMaster;
import com.gx.dfttsdk.sdk.news.business.localcache.help.DaoSession;
import com.gx.dfttsdk.sdk.news.business.localcache.help.DbOpenHelper;
import com.gx.dfttsdk.sdk.news.business.location.LocationManager;
import com.gx.dfttsdk.sdk.news.common.base.NewsExpansionDelegate;
import com.gx.dfttsdk.sdk.news.common.converter.NewsCacheUtils;
import com.gx.dfttsdk.sdk.news.common.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public abstract class AbsNewsDFTTSdk extends FrameworkInitializer {
    private static final String TAG = AbsNewsDFTTSdk.class.getSimpleName();
    private Application mContext;
    private DFTTSdkNewsConfig dFTTSdkConfig;
    private DaoSession daoSession;
    //最大的可以缓存的文件大小
    private final static long VIDEO_CACHE_MAX_SIZE = 1024 * 1024 * 1024;

    //最大可以创建的文件个数
    private final static int VIDEO_CACHE_MAX_FILES_COUNT = 200;

    /**
     * Null until the first getProxy call.
     */
    private HttpProxyCacheServer proxy;

    /**
     * 详情页错误页面及加载页面的配置
     */
    private boolean isShowErrorPage = true;//default show
    private int errorPagePic = 0;
    private boolean isShowProgressPage = true;//default show
    private int progressPagePic = 0;
    private String errorPageProm;//default null
    /**
     * Three independent detail flags; only newsDetailNet starts true, and the setters do not keep
     * the flags mutually exclusive.
     */
    private boolean newsDetailLocal = false;//default false
    private boolean newsDetailH5 = false;
    private boolean newsDetailNet = true;

    /**
     * xListView 自定义圆圈颜色 16进制
     */
    private String xListViewRingColor;

    //广告源是否展示 默认展示
    private boolean adsSourceShow = true;

    private boolean isShowCommentReplyView = false;
    private boolean isShowCommentLogic = false;

    //用户信息
    private String userId;

    /**
     * The stored context and config are set only while one of them is still null, so a repeat call
     * keeps the first Application and config, while the remaining steps run again each time.
     * initMapLocation reads the stored config and initDB uses the stored context, whereas
     * initImageLoader uses the argument.
     */
    protected AbsNewsDFTTSdk initNewsDFTTSdk(Application mContext, DFTTSdkNewsConfig dFTTSdkConfig) {
        if (CollectionUtils.isNull(this.mContext) || CollectionUtils.isNull(this.dFTTSdkConfig)) {
            initNewsDFTTSdkSimple(mContext, dFTTSdkConfig);
        }
        initThirdPlatform();
        initDB();
        initMapLocation();
        initImageLoader(mContext);
        return this;
    }

    /**
     * Used to initialize third-party platforms
     */
    private void initThirdPlatform() {
    }

    /**
     * dFTTSdkConfig must not be null, because isDebug is read from it. debug is an inherited field
     * that isDebug returns.
     */
    protected void initNewsDFTTSdkSimple(Application mContext, DFTTSdkNewsConfig dFTTSdkConfig) {
        this.mContext = mContext;
        this.dFTTSdkConfig = dFTTSdkConfig;
        debug = dFTTSdkConfig.isDebug();
        initCoreBeam();
    }


    /**
     * 初始化core beam库的延展性功能
     */
    public void initCoreBeam() {
        // Registers factories, so the registry can build a NewsExpansionDelegate for each
        // BeamBaseActivity and a DefaultLifecycleDelegate for each Activity.
        InfrastructureRegistry.setExpansionDelegateFactory(new ExpansionDelegateFactory() {
            @Override
            public ExpansionDelegate create(BeamBaseActivity base) {
                return new NewsExpansionDelegate(base);
            }
        });
        InfrastructureRegistry.setLifecycleDelegateFactory(new LifecycleDelegateFactory() {
            @Override
            public LifecycleDelegate create(Activity activity) {
                return new DefaultLifecycleDelegate(activity);
            }
        });
    }

    /**
     * Used to initialize the image module
     *
     * @param mContext
     */
    private void initImageLoader(Application mContext) {
        // Tasks are processed LIFO, so the most recently requested image is handled first. Loader
        // threads run at priority 5 - 2 = 3.
        File cacheDir = FileUtils.getCacheDir(mContext, PathConstants.IMAGE_CACHE_DIR);// 获取到缓存的目录地址
        DebugLog.log(TAG + "cacheDir>>" + cacheDir.getAbsolutePath());
        // 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
                .threadPoolSize(3)
                // 设置线程池能影响效率。应该说应该根据不同的cpu线程优先级来。
                .threadPriority(Thread.NORM_PRIORITY - 2)
                // 设置当前线程的优先级 Thread.MIN_PRIORITY = 1 Thread.NORM_PRIORITY =5
                // Thread.MAX_PRIORITY = 10
                .denyCacheImageMultipleSizesInMemory()
                // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .memoryCache(new UsingFreqLimitedMemoryCache(FrameworkConstants.MEMORY_CACHE_SIZE))
                .memoryCacheSize(FrameworkConstants.MEMORY_CACHE_SIZE)
                .diskCacheSize(50 * 1024 * 1024)// 缓存到文件的最大空间 50M
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                // 缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir))
                // 自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000))
                // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();// 开始构建 ，使用配置文件进行初始化
        // 完成ImageLoader初始化
        ImageLoader.getInstance().init(config);
    }

    private void initMapLocation() {
        // The scan span comes from the stored config; it is 0 unless setLocationScanSpan was
        // called on it.
        LocationManager.getInstance().setScanSpan(dFTTSdkConfig.getLocationScanSpan()).start();// 初始化定位
    }

    /**
     * Used to initialize the database module
     */
    private void initDB() {
        // Opens the database named dfttsdk-db with the stored Application on the calling thread
        // and keeps one session built from it for getDaoSession.
        DbOpenHelper helper = new DbOpenHelper(mContext,
                "dfttsdk-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Null until initNewsDFTTSdk has run initDB.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Built on the first call and reused afterwards. It reads the stored Application, so call it
     * only after initialization.
     */
    public HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = newProxy();
        }
        return proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // Caps the video cache at 1 GiB and 200 files in PathConstants.VIDEO_CACHE_DIR.
        return new HttpProxyCacheServer.Builder(mContext)
                .maxCacheSize(VIDEO_CACHE_MAX_SIZE)
                .maxCacheFilesCount(VIDEO_CACHE_MAX_FILES_COUNT)
                .cacheDirectory(new File(PathConstants.VIDEO_CACHE_DIR))
                .build();
    }

    @Override
    public Application getContext() {
        return this.mContext;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    public boolean isShowErrorPage() {
        return isShowErrorPage;
    }

    /**
     * 应用层可以动态配置是否显示错误页
     *
     * @param showErrorPage
     * @return
     */
    public AbsNewsDFTTSdk setShowErrorPage(boolean showErrorPage) {
        // Every setter here returns this, so calls chain, for example
        // setShowErrorPage(false).setErrorPagePic(id).
        isShowErrorPage = showErrorPage;
        return this;
    }

    public int getErrorPagePic() {
        return errorPagePic;
    }

    /**
     * 应用层可以动态配置错误页图片
     *
     * @param errorPagePic
     * @return
     */
    public AbsNewsDFTTSdk setErrorPagePic(int errorPagePic) {
        this.errorPagePic = errorPagePic;
        return this;
    }

    public boolean isShowProgressPage() {
        return isShowProgressPage;
    }

    /**
     * 应用层可以动态配置是否使用加载页
     *
     * @param progressPage
     * @return
     */
    public AbsNewsDFTTSdk setShowProgressPage(boolean progressPage) {
        isShowProgressPage = progressPage;
        return this;
    }

    public int getProgressPagePic() {
        return progressPagePic;
    }

    /**
     * 应用层可以动态配置加载页图片
     *
     * @param progressPagePic
     * @return
     */
    public AbsNewsDFTTSdk setProgressPagePic(int progressPagePic) {
        this.progressPagePic = progressPagePic;
        return this;
    }

    public String getErrorPageProm() {
        return errorPageProm;
    }

    public AbsNewsDFTTSdk setErrorPageProm(String errorPageProm) {
        this.errorPageProm = errorPageProm;
        return this;
    }

    public boolean isNewsDetailLocal() {
        return newsDetailLocal;
    }

    public AbsNewsDFTTSdk setNewsDetailLocal(boolean newsDetailLocal) {
        this.newsDetailLocal = newsDetailLocal;
        return this;
    }

    public boolean isNewsDetailH5() {
        return newsDetailH5;
    }

    public AbsNewsDFTTSdk setNewsDetailH5(boolean newsDetailH5) {
        this.newsDetailH5 = newsDetailH5;
        return this;
    }

    public boolean isNewsDetailNet() {
        return newsDetailNet;
    }

    public AbsNewsDFTTSdk setNewsDetailNet(boolean newsDetailNet) {
        this.newsDetailNet = newsDetailNet;
        return this;
    }

    public String getxListViewRingColor() {
        return xListViewRingColor;
    }

    public AbsNewsDFTTSdk setxListViewRingColor(String xListViewRingColor) {
        this.xListViewRingColor = xListViewRingColor;
        return this;
    }

    public AbsNewsDFTTSdk setAdsSourceShow(boolean adsSourceShow) {
        this.adsSourceShow = adsSourceShow;
        return this;
    }

    public boolean isAdsSourceShow() {
        return adsSourceShow;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 设置用户ID
     *
     * @param userId
     * @return
     */
    public AbsNewsDFTTSdk setUserId(String userId) {
        // Ignored unless the SDK already has a context and userId is non-empty, since
        // StringUtils.isEmpty treats both null and "" as empty. An accepted id is kept in memory
        // and also saved as a User through NewsCacheUtils. Example: setUserId("") leaves the
        // stored id unchanged.
        if (!CollectionUtils.isNull(mContext) && !StringUtils.isEmpty(userId)) {
            this.userId = userId;
            User user = new User();
            user.setUserId(userId);
            NewsCacheUtils.saveUser(mContext, user);
        }
        return this;
    }


    public boolean isShowCommentReplyView() {
        return isShowCommentReplyView;
    }

    public boolean isShowCommentLogic() {
        return isShowCommentLogic;
    }

    /**
     * Null until initialization stores the config.
     */
    public DFTTSdkNewsConfig getdFTTSdkConfig() {
        return dFTTSdkConfig;
    }
}
