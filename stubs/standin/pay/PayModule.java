package standin.pay;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the pay module (the cashier and the billing service behind it), which can't be had
 * here: it takes the app's pay requests on the module bus, keeps them in REQUESTS in the order they
 * came, and completes none of them. Nothing is ever paid, so a paid video stays a preview.
 */
public final class PayModule implements ICommunication<PayExBean> {

    public static final List<PayExBean> REQUESTS = new CopyOnWriteArrayList<>();

    /** Asked whether a request is paid: never. */
    @Override
    public Object getDataFromModule(PayExBean bean) {
        REQUESTS.add(bean);
        return Boolean.FALSE;
    }

    @Override
    public void sendDataToModule(PayExBean bean) {
        REQUESTS.add(bean);
    }
}
