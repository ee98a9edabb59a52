/*
 * Response envelope holding the success flag, the server message and the typed payload in data.
 */
package com.belvodor.duopianyi.network.model;

public class ResultData<T> {

    public boolean success;
    public String message;
    public T data;
}
