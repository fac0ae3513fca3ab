/*
 * Stand-in for a HylaFAX fax server (a server that commands a fax modem; not rebuilt): it speaks
 * the HylaFAX client protocol on 127.0.0.1 for the commands the report's fax client sends
 * (login, tzone, mode, type, active and passive data connections, stot, jnew, jparm, jsubm,
 * quit) and keeps each submitted job with its parameters and documents instead of dialing.
 */
package hylafax;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HylaFAXServer implements Runnable
{
	/**
	 * A submitted job: its parameters (upper-case names) and the documents it names.
	 */
	public static class Job
	{
		public final long id;
		public final Map params = new HashMap();
		public final List documents = new ArrayList();

		Job(long id)
		{
			this.id = id;
		}
	}

	private final ServerSocket server;
	private final Map users = new HashMap();
	private final Map files = new HashMap();
	private final List submitted = new ArrayList();
	private long nextId = 1;
	private volatile boolean running = true;

	/**
	 * Listens on 127.0.0.1, on a free port.
	 */
	public HylaFAXServer() throws IOException
	{
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this, "hylafax stand-in");
		t.setDaemon(true);
		t.start();
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	/**
	 * A user who must give this password; other users need none.
	 */
	public synchronized void addUser(String user, String password)
	{
		users.put(user, password);
	}

	public synchronized List getSubmittedJobs()
	{
		return new ArrayList(submitted);
	}

	/**
	 * The bytes received for a document name that stot answered.
	 */
	public synchronized byte[] getDocument(String name)
	{
		return (byte[])files.get(name);
	}

	public void close() throws IOException
	{
		running = false;
		server.close();
	}

	public void run()
	{
		while (running)
		{
			try
			{
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable()
				{
					public void run()
					{
						try
						{
							session(s);
						}
						catch (IOException e)
						{
						}
						finally
						{
							try
							{
								s.close();
							}
							catch (IOException e)
							{
							}
						}
					}
				});
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	private void session(Socket s) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		Writer out = new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1");
		reply(out, "220 127.0.0.1 server (HylaFAX (tm) Version 4.4.4) ready.");
		String user = null;
		boolean loggedIn = false;
		String dataHost = null;
		int dataPort = -1;
		ServerSocket passive = null;
		Job job = null;
		String line;
		while ((line = in.readLine()) != null)
		{
			String cmd = line.trim();
			String arg = "";
			int sp = cmd.indexOf(' ');
			if (sp > 0)
			{
				arg = cmd.substring(sp + 1).trim();
				cmd = cmd.substring(0, sp);
			}
			cmd = cmd.toUpperCase();
			// Commands outside this set, such as LIST, RETR or JKILL, get a 500 reply here, though
			// a HylaFAX server carries them out.
			if (cmd.equals("USER"))
			{
				user = arg;
				String pw;
				synchronized (this)
				{
					pw = (String)users.get(user);
				}
				// A user who was never added logs in here without a password, whereas a HylaFAX
				// server admits only the users its hosts file allows.
				loggedIn = pw == null;
				reply(out, loggedIn ? "230 User " + user + " logged in." : "331 Password required for " + user + ".");
			}
			else if (cmd.equals("PASS"))
			{
				String pw;
				synchronized (this)
				{
					pw = (String)users.get(user);
				}
				loggedIn = pw != null && pw.equals(arg);
				reply(out, loggedIn ? "230 User " + user + " logged in." : "530 Login incorrect.");
			}
			else if (cmd.equals("QUIT"))
			{
				reply(out, "221 Goodbye.");
				return;
			}
			else if (!loggedIn)
				reply(out, "530 Please login with USER and PASS.");
			else if (cmd.equals("NOOP"))
				reply(out, "200 Command okay.");
			else if (cmd.equals("TZONE"))
				reply(out, "200 Time values are handled in the " + arg + " timezone.");
			else if (cmd.equals("MODE") || cmd.equals("TYPE") || cmd.equals("FORM") || cmd.equals("STRU"))
				reply(out, "200 " + cmd + " set to " + arg + ".");
			else if (cmd.equals("PORT"))
			{
				String[] p = arg.split(",");
				dataHost = p[0] + "." + p[1] + "." + p[2] + "." + p[3];
				dataPort = Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]);
				reply(out, "200 PORT command successful.");
			}
			else if (cmd.equals("PASV"))
			{
				passive = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				int port = passive.getLocalPort();
				reply(out, "227 Entering Passive Mode (127,0,0,1," + (port >> 8) + "," + (port & 0xff) + ")");
			}
			else if (cmd.equals("STOT") || cmd.equals("STOR"))
			{
				String name = cmd.equals("STOR") ? arg : "/tmp/doc" + nextId() + ".tif";
				reply(out, "150 FILE: " + name + " (Opening new data connection).");
				Socket data = passive != null ? passive.accept() : new Socket(dataHost, dataPort);
				byte[] doc = readAll(data.getInputStream());
				data.close();
				if (passive != null)
				{
					passive.close();
					passive = null;
				}
				synchronized (this)
				{
					files.put(name, doc);
				}
				reply(out, "226 Transfer complete (FILE: " + name + ").");
			}
			else if (cmd.equals("JNEW"))
			{
				job = new Job(nextId());
				reply(out, "200 New job created: jobid: " + job.id + " groupid: " + job.id + ".");
			}
			else if (cmd.equals("JOB"))
			{
				if (arg.length() > 0 && job != null && !arg.equals(String.valueOf(job.id)))
					reply(out, "503 Job " + arg + " is not the current job.");
				else if (job == null)
					reply(out, "200 Current job: jobid: default groupid: default.");
				else
					reply(out, "200 Current job: jobid: " + job.id + " groupid: " + job.id + ".");
			}
			else if (cmd.equals("JPARM") && job != null)
			{
				// Without a JNEW first, this branch is skipped and JPARM gets a 500 reply, whereas
				// HylaFAX applies it to the default job.
				int i = arg.indexOf(' ');
				String name = (i < 0 ? arg : arg.substring(0, i)).toUpperCase();
				String value = i < 0 ? "" : arg.substring(i + 1).trim();
				if (name.equals("DOCUMENT"))
				{
					boolean known;
					synchronized (this)
					{
						known = files.containsKey(value);
					}
					if (!known)
					{
						reply(out, "500 " + value + ": No such file.");
						continue;
					}
					job.documents.add(value);
				}
				else
					job.params.put(name, value);
				reply(out, "213 " + name + " set to " + value + ".");
			}
			else if (cmd.equals("JSUBM") && job != null)
			{
				if (job.documents.isEmpty() || !job.params.containsKey("DIALSTRING"))
				{
					reply(out, "503 Job " + job.id + " not submitted: no document or dial string.");
					continue;
				}
				// The job is only kept for getSubmittedJobs and nothing is dialed, whereas a
				// HylaFAX server queues the job and sends it through a modem.
				synchronized (this)
				{
					submitted.add(job);
				}
				reply(out, "200 Job " + job.id + " submitted.");
			}
			else
				reply(out, "500 " + cmd + " command not understood.");
		}
	}

	private synchronized long nextId()
	{
		return nextId++;
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static void reply(Writer out, String line) throws IOException
	{
		out.write(line + "\r\n");
		out.flush();
	}
}
