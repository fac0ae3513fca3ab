package jet.export.print;

import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;

import org.junit.Test;

public class JReportSwingPrinterTest {

	/** a finished result of one letter-size page */
	private static Communicator result() {
		final Communicator[] comm = new Communicator[1];
		final DataStream[] ds = new DataStream[1];
		comm[0] = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
			new Class[] {Communicator.class}, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) {
					String n = m.getName();
					if (n.equals("getPageNum") || n.equals("getResolution"))
						return n.equals("getPageNum") ? new Integer(1) : new Integer(72);
					if (n.equals("isFinish") || n.equals("isEngineFinished"))
						return Boolean.TRUE;
					if (n.equals("getDataStream"))
						return ds[0];
					if (n.equals("getPage"))
						return new DSPage(ds[0], 1);
					if (n.equals("hashCode"))
						return new Integer(System.identityHashCode(proxy));
					if (n.equals("equals"))
						return Boolean.valueOf(proxy == args[0]);
					Class r = m.getReturnType();
					return r == boolean.class ? (Object) Boolean.FALSE : r == int.class ? (Object) new Integer(0) : null;
				}
			});
		ds[0] = new DataStream(comm[0]);
		ds[0].setPageArea(new Rectangle(0, 0, 612, 792));
		ds[0].setPrintableArea(new Rectangle(36, 36, 540, 720));
		return comm[0];
	}

	@Test
	public void printingOnAnUnknownPrinterIsRefused() throws Exception {
		try {
			JReportSwingPrinter.printInSameProcess(null, result(), "1", true, null, false, null, 1,
				false, true, "no-such-printer-exportprint", new Vector(), "job");
			fail();
		}
		catch (NoSuchPrintAttributeException e) {
		}
	}
}
