/*
 * Moves outgoing file entities through WAITING, QUEUED and SENDING and hands each one to the
 * service manager for transfer. start first returns stale SENDING, QUEUED and ERROR entries to
 * WAITING, then queues every WAITING entity as QUEUED and drains the queue in execute. One shared
 * instance exists per process, built with the first manager passed in.
 */
package phantom.xmpp.xmppservices;

import com.vellenor.bl.XMPPBl;
import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.entitys.xmpp.XMPPEntityStatus;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import phantom.xmpp.manager.XMPPServiceManager;

public class XMPPQueue {
    private static XMPPQueue xmppQueue;
    private Queue<XMPPEntity> queue;
    private XMPPServiceManager xmppServiceManager;
    /**
     * True only while execute drains the queue; the status reset and the nested execute call both
     * check it.
     */
    private boolean isRunning;

    private XMPPQueue(XMPPServiceManager xms) {
        isRunning = false;
        queue = new LinkedList<>();
        xmppServiceManager = xms;
        resetToWaitingStatus(new XMPPEntityStatus[]{XMPPEntityStatus.SENDING, XMPPEntityStatus.QUEUED, XMPPEntityStatus.ERROR});
    }

    /**
     * Later calls return the first instance and ignore the given manager.
     */
    public static XMPPQueue getInstance(XMPPServiceManager xms) {
        if (xmppQueue == null) {
            xmppQueue = new XMPPQueue(xms);
        }
        return xmppQueue;
    }

    private void resetToWaitingStatus(XMPPEntityStatus[] statuses) {
        if (!isRunning) {
            List<XMPPEntity> xmppEntities = XMPPBl.getXMPPFileEntitiesByStatus(" IN ", statuses);
            for (XMPPEntity xe : xmppEntities) {
                XMPPBl.updateStatus("_id", xe.getId(), XMPPEntityStatus.WAITING);
            }
        }
    }

    public synchronized void execute() {
        isRunning = true;

        while (!queue.isEmpty()) {
            XMPPEntity xmppEntity = queue.poll();
            // Each entity is marked SENDING before sendFile; if the process dies mid-send, the
            // next construction or start resets it to WAITING.
            XMPPBl.updateStatus("_id", xmppEntity.getId(), XMPPEntityStatus.SENDING);
            xmppServiceManager.sendFile(xmppEntity);
        }
        isRunning = false;
    }

    public synchronized void start() {
        if (!isRunning) {
            resetToWaitingStatus(new XMPPEntityStatus[]{XMPPEntityStatus.SENDING, XMPPEntityStatus.QUEUED, XMPPEntityStatus.ERROR});
        }

        List<XMPPEntity> xmppEntities = XMPPBl.getXMPPFileEntitiesByStatus(" IN ", new XMPPEntityStatus[]{XMPPEntityStatus.WAITING});
        for (XMPPEntity xe : xmppEntities) {
            queue.add(xe);
            XMPPBl.updateStatus("_id", xe.getId(), XMPPEntityStatus.QUEUED);
        }

        if (!isRunning)
            execute();
    }
}
