/*
 * Sends one string to a TCP server over a SocketChannel and reports the outcome as one of the
 * integer codes defined here. When the connect does not complete at once, it is polled with
 * finishConnect up to five times with three-second sleeps. The text is then written as UTF-8 until
 * the buffer drains. The channel is closed on every path that opened it.
 */
package com.samsung.sta.mi.reporting;

import com.samsung.sta.mi.utils.Log;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class TCPClient
{
    /**
     * With these values a pending connect is polled at most five times with 3000 ms sleeps, about
     * 15 seconds in all.
     */
    private static final int MAX_RETRIES = 5;
    private static final int RETRY_INTERVAL = 3000;
    
    private static final String LOG_TAG = "TCPClient";
    private String serverIP = null, serverPort = null;
    
    /**
     * Codes returned by send; only TCP_CLIENT_ERROR_NONE means the whole message was written to
     * the channel.
     */
    public static final int TCP_CLIENT_ERROR_NONE = 0;
    public static final int TCP_CLIENT_ERROR_IP_OR_PORT = 1;
    public static final int TCP_CLIENT_ERROR_DATA = 2;
    public static final int TCP_CLIENT_ERROR_CONNECT = 3;
    public static final int TCP_CLIENT_ERROR_INTERNAL = 4;
    
    public TCPClient(String serverIP, String serverPort)
    {
        this.serverIP = serverIP;
        this.serverPort = serverPort;
    }
    
    public int send(String msg, boolean blocking)
    {
        int retVal = TCP_CLIENT_ERROR_NONE;
        SocketChannel socketChannel = null;
        
        if(serverIP == null || serverPort == null)
        {
            Log.e(LOG_TAG, "Null server IP/server port");
            return TCP_CLIENT_ERROR_IP_OR_PORT;
        }
        
        if(msg != null)
        {
            Log.d(LOG_TAG, "Send to " + serverIP + ":" + serverPort);
            Log.d(LOG_TAG, "msg : " + msg.length());
            
            try
            {
                socketChannel =  SocketChannel.open();
                socketChannel.configureBlocking(blocking);
                // connect returns true only when the connection completes at once, as in blocking
                // mode; otherwise finishConnect is polled. Integer.valueOf throws on a non-numeric
                // port, and the catch below turns that into TCP_CLIENT_ERROR_INTERNAL.
                if(!socketChannel.connect( new InetSocketAddress(serverIP, Integer.valueOf(serverPort)) ) )
                {
                    int i = 0;
                    while (i++ < MAX_RETRIES && !socketChannel.finishConnect()) 
                    {
                        try 
                        {
                            Thread.sleep(RETRY_INTERVAL);
                        } catch (InterruptedException e) 
                        {
                            e.printStackTrace();
                        }
                    }
                }

                // A connect still pending after the retries leaves isConnected false, which gives
                // TCP_CLIENT_ERROR_CONNECT.
                if(socketChannel.isConnected())
                {
                    Log.t(LOG_TAG, "Start sending to server");
                    ByteBuffer buffer = ByteBuffer.wrap(msg.getBytes("UTF-8"));
                    // A non-blocking write may send only part of the buffer, so it loops until no
                    // bytes remain.
                    while(buffer.hasRemaining())
                    {
                        socketChannel.write(buffer);
                    }
                }
                else
                {
                    Log.e(LOG_TAG, "Could not connect to server");
                    retVal = TCP_CLIENT_ERROR_CONNECT;
                }
            }
            catch(Exception e)
            {
                Log.e(LOG_TAG, "Send failed", e);
                retVal = TCP_CLIENT_ERROR_INTERNAL;
            }
            finally
            {
                if(socketChannel != null)
                {
                    try
                    {
                        socketChannel.close();
                    }
                    catch(Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
                
        }
        else
        {
            Log.e(LOG_TAG, "Null message");
            retVal = TCP_CLIENT_ERROR_DATA;
        }
        
        return retVal;
    }
}
