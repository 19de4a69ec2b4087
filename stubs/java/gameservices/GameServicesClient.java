package gameservices;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's game-services client (a sign-in service: not rebuilt). It stands
 * for a service that is there, so it can sign in; it keeps and prints each update it is given and
 * sends nothing anywhere.
 */
public class GameServicesClient {
    public final List<int[]> updates = new ArrayList<int[]>();

    public boolean canSignIn() {
        return true;
    }

    public void update(int nType, int nID, int nParam) {
        updates.add(new int[] {nType, nID, nParam});
        System.out.println("game services: update type " + nType + " id " + nID + " param " + nParam);
    }
}
