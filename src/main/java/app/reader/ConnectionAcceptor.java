/*
 * Runs on the daemon thread that LocalHttpServer.start launches. It blocks in accept on the
 * server's socket and hands each accepted socket to a new ConnectionHandler, with no limit on
 * concurrent handlers.
 */
package app.reader;

import java.io.IOException;

public class ConnectionAcceptor implements Runnable
{
  public final LocalHttpServer server;
  
  public ConnectionAcceptor(LocalHttpServer srv)
  {
    this.server = srv;
  }
  
  @Override
  public void run()
  {
    try
    {
      // accept() throws once the socket is closed, which ends this loop
      while (true)
      {
        if (LocalHttpServer.getServerSocket(this.server) != null)
          new ConnectionHandler(this.server, LocalHttpServer.getServerSocket(this.server).accept());
      }
    }
    catch (IOException e)
    {
      return;
    }
  }
}
