/*
 * Prints a banner, then drives one JposRemoteManagement session through initialize, query, print
 * and shutdown before exiting.
 */
package lanvelin;

import com.zebra.jpos.remotemanagement.executor.JposRemoteManagement;

public class LanveLin {

    public static void main(String args[]) {
        System.out.println("===========================================================");
        System.out.println("= *** *** ** Zebra JPOS Remote Management Tool ** *** *** =");
        System.out.println("===========================================================");

        JposRemoteManagement jposRM = new JposRemoteManagement();

        // Initialization comes first so the query below has a session to work with.
        jposRM.initializeRemoteManagement();

        jposRM.queryRsmAttributes();

        // Prints what queryRsmAttributes gathered, so it must follow that call.
        jposRM.printRsmAttributes();

        jposRM.shutdownRemoteManagement();

        System.out.println("===========================================================");
        System.out.println("= *** *** ** Zebra JPOS Remote Management Tool ** *** *** =");
        System.out.println("===========================================================");

        // Exits with status 0 whatever the steps above reported, stopping the JVM even if other
        // threads are still running.
        System.exit(0);
    }
}
