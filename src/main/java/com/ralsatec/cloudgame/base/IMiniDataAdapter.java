/*
 * Two one-way conversions, Down to R and R to UP; nothing here promises a round trip.
 */
package com.ralsatec.cloudgame.base;

/**
 * 本地与远端数据之间的转换，R 为传输格式
 */
public interface IMiniDataAdapter<UP, Down, R> {
    R convertToLocalData(Down localData);

    UP convertToRemoteData(R remoteData);
}
