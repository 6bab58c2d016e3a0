package org.velreren.video.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.download.DownloadApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ResultCallback;
import org.velreren.video.module.v2.DownloadV2Manager;

import java.util.ArrayList;
import java.util.List;

/** Module API v2 calls travel over the module bus to the module that owns their bits. */
@RunWith(RobolectricTestRunner.class)
public class ModuleBusTest {

    private final List<String> calls = new ArrayList<>();
    private Object enabled;

    /** The download module as the download part registers it: it answers by action id. */
    private final ICommunication<ModuleBean> downloadModule = new ICommunication<ModuleBean>() {
        @Override
        public Object getDataFromModule(ModuleBean bean) {
            switch (bean.getAction() & 0x3fffff) {
                case 201:
                    return enabled;
                case 240:
                    return bean.getArg("arg0") + "/" + bean.getArg("arg1");
                default:
                    return bean instanceof DownloadExBean ? ((DownloadExBean) bean).name : null;
            }
        }

        @Override
        public void sendDataToModule(ModuleBean bean) {
            calls.add("send " + (bean.getAction() & 0x3fffff));
        }

        @Override
        @SuppressWarnings("unchecked")
        public void sendDataToModule(ModuleBean bean, ResultCallback callback) {
            calls.add("send " + (bean.getAction() & 0x3fffff) + " background=" + bean.getArg("arg1"));
            callback.onSuccess(null);
        }
    };

    @Test
    public void moduleCallsReachTheirModuleAndCallBack() {
        CommunicationManager.getInstance().registerModule(CommunicationManager.MODULE_DOWNLOAD, downloadModule);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadApi api = DownloadV2Manager.getServiceA();

        api.startDownload(activity, true, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                calls.add("callback");
            }
        });
        assertEquals("[send 200 background=true, callback]", calls.toString());

        assertEquals("a1/t2", api.queryDownloadInfo("a1", "t2"));
        // No answer for a primitive result gives its default; an answer is passed on.
        assertFalse(api.isDownloadEnabled());
        enabled = true;
        assertTrue(api.isDownloadEnabled());

        // A legacy bean goes to the same module through its channel.
        DownloadExBean legacy = new DownloadExBean(239);
        legacy.name = "aid";
        assertEquals("aid", CommunicationManager.getInstance().getDownloadModule().getDataFromModule(legacy));
        assertSame(DownloadV2Manager.getServiceA(), api);
    }

    @Test
    public void aBeanForAModuleThatIsNotThereFailsItsCallback() {
        final List<Object> failures = new ArrayList<>();
        ModuleBean bean = ModuleBean.obtain(0x7c00000, 1);
        CommunicationManager.getInstance().getChannel().sendDataToModuleWithCallback(bean, new ResultCallback<Object>() {
            @Override
            public void onFail(Object error) {
                failures.add(error);
            }
        });
        assertEquals(1, failures.size());
        assertEquals(null, CommunicationManager.getInstance().getChannel().getDataFromModule(bean));
    }
}
