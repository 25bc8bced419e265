package com.belviTec.AmitabhBachchan.CallBackInterface;

/**
 * Receives the result of a SearchServiceCallTask on the main thread.
 */
public interface SearchServiceResponse
{
    void OnProcessFinish(String response, int method_identifier);

    void OnError(String error, int method_identifier);
}
