/*
 * Stand-in for the outside service framework: makes a call inside this process. The target is a
 * service of the local server, addressed by a handle (server and service passwords checked), or a
 * plain object; a web-service call goes to its SOAP endpoint. The public method is picked by name and arguments; parameters and result pass by
 * value through Parsers; the call's communication ID is kept per thread (calls nest) and its
 * timeout is honoured. No lock is held across a call.
 */
package org.calvelin.call;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.calvelin.Service;
import org.calvelin.parsers.Parsers;
import org.calvelin.server.LocalServer;
import org.calvelin.util.exception.ServiceException;
import org.calvelin.ws.WsMethodInfo;
import org.calvelin.ws.soap.WebSoapService;
import org.calvelin_xml.abs.Element;

public class CallObject
{
	private static final ThreadLocal<ArrayDeque<String>> COMM_IDS = ThreadLocal.withInitial(ArrayDeque::new);
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
		final Thread thread = new Thread(r, "call");
		thread.setDaemon(true);
		return thread;
	});

	/** The communication ID of the call this thread is serving, or null. */
	public static String getCommunicationID()
	{
		return COMM_IDS.get().peek();
	}

	public Object call(final MethodInfo info) throws Exception
	{
		if(info instanceof WsMethodInfo) return new WebSoapService().webServiceCall(info.getName(), (WsMethodInfo)info);
		final Object uri = info.getServiceURI();
		Object target = uri;
		final boolean byValue = uri instanceof Element;
		if(byValue)
		{
			final Element handle = (Element)uri;
			if(LocalServer.isLocal(Handle.getURL(handle)) == false) throw new ServiceException("Unknown server: " + Handle.getURL(handle));
			target = LocalServer.getService(Handle.getLastServiceHandle(handle));
			if(target == null) throw new ServiceException("Unknown service: " + Handle.getLastServiceHandle(handle));
			if(LocalServer.getServerPassword().equals(info.getServerPassword()) == false
					|| (target instanceof Service && ((Service)target).acceptsPassword(info.getPassword()) == false))
			{
				throw new ServiceException("Access refused to " + Handle.getLastServiceHandle(handle));
			}
		}
		if(target == null) throw new ServiceException("No target for " + info.getName());
		final Object[] args = new Object[info.getParams().size()];
		for(int i = 0; i < args.length; ++i)
		{
			Object arg = info.getParams().get(i);
			if(arg instanceof ParamInfo) arg = ((ParamInfo)arg).getValue();
			args[i] = byValue ? copy(arg) : arg;
		}
		final Method method = findMethod(target.getClass(), info.getName(), args);
		final Object callTarget = target;
		final String commID = info.getCommunicationID();
		if(info.getCallTimeout() <= 0) return invoke(method, callTarget, args, commID, byValue);
		final Future<Object> result = WORKERS.submit(() -> invoke(method, callTarget, args, commID, byValue));
		try
		{
			return result.get(info.getCallTimeout(), TimeUnit.MILLISECONDS);
		}
		catch(TimeoutException e)
		{
			result.cancel(true);
			throw new ServiceException("Call timed out: " + info.getName());
		}
		catch(java.util.concurrent.ExecutionException e)
		{
			throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
		}
	}

	private static Object invoke(final Method method, final Object target, final Object[] args, final String commID, final boolean byValue) throws Exception
	{
		final ArrayDeque<String> ids = COMM_IDS.get();
		ids.push(commID == null ? org.jlog2.util.UuidHandler.getUuid(10) : commID);
		try
		{
			final Object result = method.invoke(target, args);
			return byValue ? copy(result) : result;
		}
		catch(InvocationTargetException e)
		{
			throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
		}
		finally
		{
			ids.pop();
		}
	}

	/** A copy made through Parsers; a value Parsers cannot write passes as it is. */
	private static Object copy(final Object value) throws Exception
	{
		final Element element;
		try
		{
			element = Parsers.serializeToElement(value);
		}
		catch(Exception e)
		{
			return value;
		}
		return Parsers.parse(element);
	}

	private static Method findMethod(final Class cls, final String name, final Object[] args) throws ServiceException
	{
		for(Method method : cls.getMethods())
		{
			if(method.getName().equals(name) && Modifier.isPublic(method.getModifiers()) && method.getParameterCount() == args.length && accepts(method.getParameterTypes(), args))
			{
				method.setAccessible(true);
				return method;
			}
		}
		throw new ServiceException("No method " + name + " with " + args.length + " arguments on " + cls.getSimpleName());
	}

	private static boolean accepts(final Class[] types, final Object[] args)
	{
		for(int i = 0; i < types.length; ++i)
		{
			if(args[i] == null)
			{
				if(types[i].isPrimitive()) return false;
			}
			else if(box(types[i]).isInstance(args[i]) == false) return false;
		}
		return true;
	}

	private static Class box(final Class type)
	{
		if(type.isPrimitive() == false) return type;
		if(type == boolean.class) return Boolean.class;
		if(type == int.class) return Integer.class;
		if(type == long.class) return Long.class;
		if(type == double.class) return Double.class;
		return type;
	}
}
