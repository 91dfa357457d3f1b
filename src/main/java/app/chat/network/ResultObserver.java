/*
 * Base RxJava observer for requests returning a BaseResult. It registers the subscription with a
 * BaseView and hides that view's loading and refresh indicators when events arrive. Successful
 * results go to the subclass's onSucceed, and errors become a hint shown on the view. The
 * Disposable is added to the view on subscribe and removed after onNext or onError. With no view,
 * onNext delivers nothing and onError only logs.
 */
package app.chat.network;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

import api.AppSession;
import app.util.LogUtils;
import app.util.NetworkUtils;

/**
 * 网络结果观察者.
 */
public abstract class ResultObserver<T extends BaseResult> implements Observer<T> {

  /**
   * When true, onNext and onComplete leave the loading view and dialog alone; onError hides them
   * regardless. Passing null to the constructor makes the unboxing in !silent throw.
   */
  private Boolean silent = false;

  /**
   * 绑定的页面.
   */
  private BaseView view;
  /**
   * 订阅.
   */
  private Disposable disposable;

  /**
   * 构建结果观察者.
   *
   * @param view 调用请求的页面视图
   */
  public ResultObserver(BaseView view) {
    this.view = view;
  }

  public ResultObserver(BaseView view, Boolean silent) {
    this.view = view;
    this.silent = silent;
  }

  /**
   * 处理登录过期.
   */
  public void handleLoginExpired(T result) {
    // Code -84 logs the session out with the server's message; other failure codes get no further
    // handling here.
    if (-84 == result.getCode()) {
      AppSession.getInstance().logout(result.getError_msg());
    }
  }

  @Override
  public void onNext(T t) {

    // Without a view, even a successful result never reaches onSucceed.
    if (view == null) return;
    if (!silent) {
      view.hideLoadingView();
      view.hideLoadingDialog();
    }

    view.hideRefreshView();
    if (t.isSucceed()) {
      onSucceed(t);
    } else {
      this.handleLoginExpired(t);
    }
    // The subscription is dropped from the view once the result has been handled.
    view.removeDisposable(disposable);
  }

  /**
   * 通过异常获取对应的提示语句
   */
  public String getErrorMessage(Throwable e) {
    // The exception's own message is the fallback and may be null. ConnectException is a subclass
    // of SocketException, so it is tested first to keep its own message.
    String err_msg = e.getMessage();
    if (e instanceof HttpException) {
      HttpException httpException = (HttpException) e;
      err_msg = NetworkUtils.getHttpErrorMessage(httpException.code());
    } else if (e instanceof UnknownHostException) {
      err_msg = "无法连接到服务器";
    } else if (e instanceof SocketTimeoutException) {
      err_msg = "链接超时";
    } else if (e instanceof ConnectException) {
      err_msg = "链接失败";
    } else if (e instanceof SocketException || e instanceof EOFException) {
      err_msg = "链接关闭";
    } else if (e instanceof IllegalArgumentException) {
      err_msg = "参数错误";
    } else if (e instanceof SSLException) {
      err_msg = "证书错误";
    } else if (e instanceof NullPointerException) {
      err_msg = "请求返回数据为空";
    } else if (e instanceof JsonParseException) {
      err_msg = "Json解析异常";
    }
    return err_msg;
  }

  @Override
  public void onComplete() {
    if (view == null) return;
    if (!silent) {
      view.hideLoadingView();
      view.hideLoadingDialog();
    }
  }


    @Override
    public void onError(Throwable e) {
        LogUtils.logError("错误：" + e.toString());
        if (view == null) return;
        view.removeDisposable(disposable);
        view.hideLoadingView();
        view.hideLoadingDialog();
        view.hideRefreshView();

        // Gson type mismatches, such as "Expected BEGIN_OBJECT but was STRING", are matched by
        // text and reported before network state is checked.
        if (e.toString().contains("Expected") && e.toString().contains("but")) {
            view.showHint("数据格式异常");
        } else if (NetworkUtils.isNetworkAvailable()) {
            view.showHint(getErrorMessage(e));
        } else {
            view.showHint("网络异常，请检查网络后再试");
        }
    }

  @Override
  public void onSubscribe(Disposable d) {
    disposable = d;
    // With no view, the Disposable is kept only in the field.
    if (view != null) {
      view.addDisposable(disposable);
    }
  }

  public abstract void onSucceed(T t);
}
