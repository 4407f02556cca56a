/*
 * Wraps an embedded Tomcat with one WebdavServlet mapped to every path of a root context whose
 * document base is the served folder. The constructor starts the server, url builds addresses from
 * the port the connector really bound, and close stops and destroys it, so it belongs in
 * try-with-resources.
 */
package ag.leonardo.leonardo.web;

import java.nio.file.Path;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Wrapper;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;

/**
 * A WebDAV server on the loopback address for the tests: Tomcat's WebDAV servlet, writable and
 * with locking, serving one folder.
 */
final class LoopbackWebDav implements AutoCloseable {

    private final Tomcat tomcat = new Tomcat();

    LoopbackWebDav(Path folder, Path work) throws LifecycleException {
        tomcat.setBaseDir(work.toString());
        tomcat.setHostname("127.0.0.1");
        // Port 0 takes any free port; the address property binds the connector to the loopback
        // interface only.
        tomcat.getConnector().setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        // The empty context path puts file names directly after the port.
        Context context = tomcat.addContext("", folder.toString());
        Wrapper servlet = Tomcat.addServlet(context, "webdav", new WebdavServlet());
        // Tomcat's WebdavServlet is read-only by default; false allows PUT, LOCK and the other
        // writing methods.
        servlet.addInitParameter("readonly", "false");
        context.addServletMappingDecoded("/*", "webdav");
        tomcat.start();
    }

    /** The address of a file in the served folder. */
    String url(String name) {
        // getLocalPort gives the bound port only after start, which the constructor has already
        // called.
        return "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/" + name;
    }

    @Override
    public void close() throws LifecycleException {
        tomcat.stop();
        tomcat.destroy();
    }
}
