package jet.server.intf.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * 扩展的DataEngine的接口
 */
public interface ConnectionInfoProvider extends Remote {

    /**
     * 提供JDBC连接信息。
     *
     * @param dataSource 数据源名。
     * @return 包含JDBC连接信息的属性集对象，或null。
     * @throws RemoteException
     */
    Properties getConnectionInfo(String dataSource)
            throws RemoteException;
}
