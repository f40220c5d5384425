// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http), which is not served: the callbacks of
// FinalHttp.download, all called on the main thread. Callers override them and call super.
package net.tsz.afinal.http;

/**
 * Has no onStart, unlike afinal's AjaxCallBack.
 */
public abstract class AjaxCallBack<T> {

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
