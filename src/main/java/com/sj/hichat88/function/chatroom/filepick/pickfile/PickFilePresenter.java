/*
 * Scans local storage for one category of files on an IO thread and passes the list to the
 * attached view on the main thread. Each scan emits exactly one list, and a failure is turned into
 * an empty list, so the view always gets a result that ends its loading state.
 */
package com.sj.hichat88.function.chatroom.filepick.pickfile;

import api.LocalFileScanner;

import com.evnetor.baseframe.base.BasePresenterImpl;
import com.sj.hichat88.bean.msg.LocalFile;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PickFilePresenter extends BasePresenterImpl<PickFileView> {

    public void loadFiles(int fileType) {
        Observable.create(new ObservableOnSubscribe<List<LocalFile>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalFile>> emitter) throws Exception {
                if (emitter != null) {
                    // fileType 1 asks the scanner for 13001, 2 for 13003, and any other value for
                    // 13002.
                    emitter.onNext(fileType == 1 ?
                            LocalFileScanner.getInstance().loadFiles(13001) :
                            fileType == 2 ? LocalFileScanner.getInstance().loadFiles(13003) :
                                    LocalFileScanner.getInstance().loadFiles(13002));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LocalFile>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<LocalFile> data) {
                        // The view may detach while the scan is running, so the result is dropped
                        // when mView is null.
                        if (mView != null) {
                            mView.showFiles(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An empty list still reaches showFiles, which hides the loader instead of
                        // leaving it spinning.
                        if (mView != null) {
                            mView.showFiles(new ArrayList<LocalFile>());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
