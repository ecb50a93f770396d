/*
 * Loads pages of messages from the UGC API for the like and follow categories. For each category
 * it remembers the cursor and more-pages flag from the last successful response. The fetch methods
 * read the stored cursor when called and build an observable that runs the blocking request on the
 * io scheduler and delivers the list on the Android main thread. Each successful response then
 * moves that category's cursor on for the next fetch.
 */
package com.ss.android.eyeu.message;

import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.Msg;
import com.ss.android.eyeu.model.ugc.MsgList;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageRepository {
    private static final String TAG = MessageRepository.class.getSimpleName();

    /**
     * Starts at cursor 0 with hasMore true, so the first fetch of each category asks from the
     * start.
     */
    class MessageCursor {
        long cursor = 0;
        boolean hasMore = true;
    }

    private MessageCursor likeCursor = new MessageCursor();
    private MessageCursor followCursor = new MessageCursor();


    public Observable<List<Msg>> requestMessages(String category, long cursor, int count) {
        // The request runs only when the observable is subscribed; if no result arrives within 10
        // seconds, it emits a timeout error.
        return Observable.fromCallable(
                () -> {
                    List<Msg> messages = null;
                    // execute() blocks, which is why the callable runs on the io scheduler set
                    // below.
                    SsResponse<ResponseData<MsgList>> ssResponse = ApiFactory.getUgcApi().getMsgList(category, cursor, count).execute();
                    // Only a successful response with a body and data moves a cursor; anything
                    // else emits null and leaves the cursors unchanged.
                    if(ssResponse != null && ssResponse.isSuccessful() && ssResponse.body() != null && ssResponse.body().data != null){
                        // Any other category returns its page without touching either cursor.
                        if("like".equals(category) && likeCursor != null){
                            likeCursor.cursor = ssResponse.body().data.cursor;
                            likeCursor.hasMore = ssResponse.body().data.hasMore();
                        }else if("follow".equals(category)  && followCursor != null){
                            followCursor.cursor = ssResponse.body().data.cursor;
                            followCursor.hasMore = ssResponse.body().data.hasMore();
                        }
                        messages = ssResponse.body().data.msgs;
                    }
                    return messages;
                })
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<List<Msg>> fetchLikeMessages(){
        if(isLikeEnd()){
            return null;
        }
        // Pages hold 20 messages, and the cursor value is taken at this call.
        return requestMessages("like", likeCursor.cursor, 20);
    }

    public Observable<List<Msg>> fetchFollowMessages(){
        if(isFollowEnd()){
            return null;
        }
        return requestMessages("follow", followCursor.cursor, 20);
    }

    public boolean isFollowEnd(){
        return (!followCursor.hasMore);
    }

    public boolean isLikeEnd(){
        return (!likeCursor.hasMore);
    }
}
