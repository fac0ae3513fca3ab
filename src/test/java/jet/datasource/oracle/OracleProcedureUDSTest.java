package jet.datasource.oracle;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The stored procedure call that OracleProcedureUDS makes from its parameter string, on a
 * connection that records the call and the IN values it is given.
 */
public class OracleProcedureUDSTest {

	/**
	 * A value with an ampersand, escaped with "\\" as the engine puts it in, reaches the procedure
	 * whole.
	 */
	@Test
	public void escapedAmpersandStaysInTheValue() throws Exception {
		// calls holds the SQL given to prepareCall, then each setString value, in order.
		final List calls = new ArrayList();
		final CallableStatement statement = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {CallableStatement.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("setString"))
							calls.add(args[1]);
						// A Proxy handler must not return null for a boolean method; unboxing it
						// would throw, so false is given.
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		Connection conn = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {Connection.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("prepareCall")) {
							calls.add(args[0]);
							return statement;
						}
						// All other Connection methods give null.
						return null;
					}
				});
		OracleProcedureUDS uds = new OracleProcedureUDS();
		uds.setConnection(conn);

		// The Java literal holds two backslashes before &. The & is not taken as a separator of
		// the parameter string, and the comma splits two IN values.
		uds.getResultSet("PROCEDURE=SALES_BY_CUSTOMER&INPARAMVALUE=Smith \\\\& Sons,East");

		// Three placeholders in the call, and only the two IN values set with setString.
		assertEquals("[{call SALES_BY_CUSTOMER(?, ?, ?)}, Smith & Sons, East]", calls.toString());
	}
}
