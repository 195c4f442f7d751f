/*
 * Boots the app through Tinker, naming MyApplication as the delegate by its fully qualified class
 * name and enabling every Tinker feature.
 */
package cn.brasanex.rednews.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "cn.brasanex.rednews.application.MyApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
