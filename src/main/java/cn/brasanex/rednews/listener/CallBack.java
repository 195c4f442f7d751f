package cn.brasanex.rednews.listener;

/**
 * 获取网络数据的回调
 */
public interface CallBack<T> {
    /**
     * 成功的回调
     *
     * @param t
     */
    void loadSuc(T t);

    /**
     * 失败的回调
     *
     * @param errorStr
     */
    void loadFail(String errorStr);
}
