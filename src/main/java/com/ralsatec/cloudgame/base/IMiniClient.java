/*
 * One call pushes a T out, and nothing comes back, not even a failure.
 */
package com.ralsatec.cloudgame.base;

/**
 * 云游戏小客户端，负责把数据发往远端
 */
public interface IMiniClient<T> {
    void sendDataToRemote(T data);
}
