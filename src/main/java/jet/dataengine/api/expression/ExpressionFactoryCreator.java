/*
 * Static access point for the expression, operator and operator-info factories. Each no-argument
 * getter creates its factory once by reflection from a fixed class name, stores it in a static
 * field and returns the same instance on later calls. Every getter is synchronized on the class,
 * so two threads making a first call at the same time cannot create two instances. A failure is
 * logged with its own code and rethrown as a ConditionException whose key identifies both the
 * factory and the kind of failure. The overloads that take a universe skip the cache and build a
 * new ExpressionFactoryImpl on every call.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;

import jet.dataengine.util.DSLog;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

public final class ExpressionFactoryCreator {
	static Class class$jet$dataengine$api$expression$ExpressionFactoryCreator;
	/**
	 * The logger is named after this class, which the class$ helper resolves when the class is
	 * first initialized.
	 */
	private static DSLog log = DSLog
			.getDSLog(((class$jet$dataengine$api$expression$ExpressionFactoryCreator == null)
					? (class$jet$dataengine$api$expression$ExpressionFactoryCreator = class$(
							"jet.dataengine.api.expression.ExpressionFactoryCreator"))
					: class$jet$dataengine$api$expression$ExpressionFactoryCreator).getName());
	/**
	 * Each cache stays null until its getter succeeds once; a failed creation leaves it null, so
	 * the next call tries again.
	 */
	private static IExpressionFactory expressionFactory = null;
	private static IOperatorFactory operatorFactory = null;
	private static IOperatorInforFactory operatorInfoFactory = null;

	private ExpressionFactoryCreator() {
	}

	/**
	 * Failures give keys 8200 to 8202, which become message numbers 108200 to 108202 in
	 * ConditionException, each after a log entry with code 5130 to 5132.
	 */
	public static synchronized IExpressionFactory getIExpressionFactory() throws ConditionException {
		if (expressionFactory == null) {
			try {
				expressionFactory = (IExpressionFactory) Class
						.forName("com.mirevo.dataservice.expression.ExpressionFactoryImpl").newInstance();
			} catch (InstantiationException e) {
				log.error(5130, new Object[] { "Instantiation Exception when ExpressionFactory class loading" }, e);
				throw new ConditionException(8200,
						new Object[] { "Instantiation Exception " + e.getMessage() });
			} catch (IllegalAccessException e) {
				log.error(5131, new Object[] { "Illegal Access Exception when ExpressionFactory class loading" }, e);
				throw new ConditionException(8201,
						new Object[] { "Illegal Access Exception " + e.getMessage() });
			} catch (ClassNotFoundException e) {
				log.error(5132, new Object[] { "Class Not Found Exception when ExpressionFactory class loading" }, e);
				throw new ConditionException(8202,
						new Object[] { "Class Not Found Exception " + e.getMessage() });
			}
		}
		return expressionFactory;
	}

	/**
	 * Returns a new factory on every call, never the cached one, so state in one returned factory
	 * is not seen through another.
	 */
	public static synchronized IExpressionFactory getIExpressionFactory(JetUUniverse universe, String dbName) {
		return new ExpressionFactoryImpl(universe, dbName);
	}

	public static synchronized IExpressionFactory getIExpressionFactory(JetUUniverse universe, String dbName,
			JBusinessLogic businessLogic) {
		return new ExpressionFactoryImpl(universe, dbName, businessLogic);
	}

	/**
	 * Same lazy pattern as getIExpressionFactory; failures give keys 8203 to 8205 and log codes
	 * 5133 to 5135.
	 */
	public static synchronized IOperatorFactory getIOperatorFactory() throws ConditionException {
		if (operatorFactory == null) {
			try {
				operatorFactory = (IOperatorFactory) Class.forName("com.mirevo.dataservice.expression.OperatorFactoryImpl")
						.newInstance();
			} catch (InstantiationException e) {
				log.error(5133, new Object[] { "Instantiation Exception when OperatorFactory class loading" }, e);
				throw new ConditionException(8203, new Object[] { "Instantiation Exception " + e.getMessage() });
			} catch (IllegalAccessException e) {
				log.error(5134, new Object[] { "Illegal Access Exception when OperatorFactory class loading" }, e);
				throw new ConditionException(8204,
						new Object[] { "Illegal Access Exception " + e.getMessage() });
			} catch (ClassNotFoundException e) {
				log.error(5135, new Object[] { "Class Not Found Exception when OperatorFactory class loading" }, e);
				throw new ConditionException(8205,
						new Object[] { "Class Not Found Exception " + e.getMessage() });
			}
		}
		return operatorFactory;
	}

	/**
	 * Same lazy pattern; failures give keys 8206 to 8208 and log codes 5136 to 5138.
	 */
	public static synchronized IOperatorInforFactory getIOperatorInforFactory() throws ConditionException {
		if (operatorInfoFactory == null) {
			try {
				operatorInfoFactory = (IOperatorInforFactory) Class.forName(
						"com.mirevo.dataservice.expression.OperatorInfoFactoryImpl").newInstance();
			} catch (InstantiationException e) {
				log.error(5136, new Object[] { "Instantiation Exception when OperatorInfoFactory class loading" },
						e);
				throw new ConditionException(8206, new Object[] { "Instantiation Exception " + e.getMessage() });
			} catch (IllegalAccessException e) {
				log.error(5137,
						new Object[] { "Illegal Access Exception when OperatorInfoFactory class loading" }, e);
				throw new ConditionException(8207,
						new Object[] { "Illegal Access Exception " + e.getMessage() });
			} catch (ClassNotFoundException e) {
				log.error(5138,
						new Object[] { "Class Not Found Exception when OperatorInfoFactory class loading" }, e);
				throw new ConditionException(8208,
						new Object[] { "Class Not Found Exception " + e.getMessage() });
			}
		}
		return operatorInfoFactory;
	}

	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError, because the field initializer that
	 * calls it cannot throw a checked exception.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
