/*
 * HttpInvoker request executor that, each time its HttpClient is fetched, sets how long a call
 * waits for a pooled connection, taken from connectionTimeout when that is non-zero.
 */
package com.cydedor.web.action;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.springframework.remoting.httpinvoker.CommonsHttpInvokerRequestExecutor;

public class CommonHttpInvokerExcecutor extends CommonsHttpInvokerRequestExecutor  {
    
    /**
     * Milliseconds; 0 leaves the HttpClient's own setting untouched.
     */
    private long connectionTimeout = 0;

    /**
     * Return the <code>HttpClient</code> instance that this accessor uses.
     * @return the <code>HttpClient</code> instance to execute calls on
     */
    @Override
    public HttpClient getHttpClient() {
        HttpClient client = super.getHttpClient();
        // Applied on every fetch rather than once, so a changed non-zero connectionTimeout takes
        // effect on the next request; setting it back to 0 leaves the earlier value in place.
        setHttpClientParam(client);
        return client;
    }

    /**
     * 在创建HttpClient,一旦由super创建成功,则设置其参数内容
     * @param httpClient 已经由基类创建好的HttpClient.
     */
    protected void setHttpClientParam(HttpClient httpClient) {
        if (connectionTimeout != 0) {
            HttpClientParams param = httpClient.getParams();
            /**
             * 这个参数是HttpConnection manager用来获取连接池中的连接时,
             * 如果连接池中没有可用的连接,产生调用线程wait的时长,超过这个时间,
             * 取连接操作将抛出异常.
             */
            param.setConnectionManagerTimeout(connectionTimeout);
        }
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }
    
    
}
