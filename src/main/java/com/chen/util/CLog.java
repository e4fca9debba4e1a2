/*
 * An asynchronous logger: any thread can append records to a queue guarded by a lock, and a worker
 * thread that runs run() takes them out one at a time. The worker encodes each record as a binary
 * frame and sends it to a multicast UDP socket, an optional listener, System.out or System.err,
 * and an optional file opened for appending. Each output can be switched off on its own, and the
 * level setting filters only the UDP output. Nothing is written until run is running on a thread.
 * stop or closeLog ends the loop, and then the socket is closed.
 */
package com.chen.util;

import com.chen.util.thread.RunTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class CLog implements RunTask {

	/**
	 * Set by stop and closeLog and read by the worker loop on every pass; it is volatile so the
	 * worker sees a change made on another thread.
	 */
	private volatile boolean endLog;
	/**
	 * After a file write throws, file output pauses until more than 5000 ms of TimeTool.localTime
	 * have passed since diskFullTime; only run reads or changes these two fields.
	 */
	private boolean diskFull;
	private long diskFullTime;
	/**
	 * Multicast destination for UDP frames; it keeps its previous value (null at first) when name
	 * resolution fails.
	 */
	private InetAddress ip;
	private final MulticastSocket sendSocket;
	private final long start;
	private final String packageName;
	private boolean sendUDP;
	private final FileOutputStream fout;
	private LogListener listener;
	private boolean sendToSystem;
	/**
	 * Lowest type number a record needs to be sent over UDP; the default 0 lets every record
	 * through.
	 */
	private int level;

	private final ReentrantLock lock;
	/**
	 * The pending queue shared between the logging threads and the worker; log and run use it only
	 * while they hold lock.
	 */
	private final LinkedList<LogData> msgs;

	public CLog(String packageName) {
		this(packageName, true, null);
	}

	/**
	 * A null packageName becomes "default", and a null logFilePath turns file output off.
	 */
	public CLog(String packageName, boolean sendUDP, String logFilePath) {
		endLog = false;
		diskFull = false;
		diskFullTime = 0;
		start = System.currentTimeMillis();
		this.packageName = packageName == null ? "default" : packageName;
		this.sendUDP = sendUDP;
		listener = null;
		sendToSystem = true;
		level = 0;

		// The lock and the queue must exist before setBroadCastIP and i below, because both of
		// them queue a record; those records wait until run starts.
		lock = new ReentrantLock();
		msgs = new LinkedList<>();

		String broadip = "230.24.11.19";
		setBroadCastIP(broadip);
		sendSocket = newMulticastSocket();
		fout = newFileOutputStream(logFilePath);

		i("initLog", "start = " + start);
	}

	public void setListener(LogListener l) {
		listener = l;
	}

	public void setSendToSystem(boolean sendToSystem) {
		this.sendToSystem = sendToSystem;
	}

	private MulticastSocket newMulticastSocket() {
		MulticastSocket msock = null;
		try {
			msock = new MulticastSocket();
		} catch (Throwable e) {
		}
		return msock;
	}

	/**
	 * An existing file larger than 256 * 1024 = 262144 bytes is deleted so the log starts again.
	 * The method returns null for a null path or when opening fails, and run then skips file
	 * output.
	 */
	private FileOutputStream newFileOutputStream(String logFilePath) {
		if (logFilePath != null) {
			File file = new File(logFilePath);
			if (file.exists() && file.length() > 256 * 1024) {
				file.delete();
			}
			try {
				return new FileOutputStream(file, true);
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	public void stop() {
		// Ends the loop at its next check without draining the queue, so records still waiting are
		// never written out.
		endLog = true;
	}

	@Override
	public void setThread(Thread thread) {
		thread.setName(getThreadName());
	}

	private void close() {
		if (sendSocket != null) {
			sendSocket.close();
		}
	}

	@Override
	public String getThreadName() {
		return "日志线程";
	}

	/**
	 * Only queues the record, with its timestamp taken now in LogData; all network, console and
	 * file work happens later on the worker thread.
	 */
	public final void log(int type, String tag, String msg) {
		lock.lock();
		try {
			msgs.add(new LogData(type, tag, msg));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * If StringFormat.format throws, the exception is queued at type 4 under tag "Log" and then
	 * the raw msg is queued, so two records appear, in that order.
	 */
	public final void log(int type, String tag, String msg, Object[] args) {
		String content;
		try {
			content = StringFormat.format(msg, args);
		} catch (Throwable e) {
			content = msg;
			e("Log", e);
		}

		log(type, tag, content);
	}

	/**
	 * Type numbers: v 0, d 1, i 2, w 3, e 4, a 5. The same number indexes Log.TYPE_STRS and
	 * decides between out and err in run.
	 */
	public final void v(String TAG, String msg) {
		log(0, TAG, msg);
	}

	public final void d(String TAG, String msg) {
		log(1, TAG, msg);
	}

	public final void i(String TAG, String msg) {
		log(2, TAG, msg);
	}

	public final void w(String TAG, String msg) {
		log(3, TAG, msg);
	}

	public final void e(String TAG, String msg) {
		log(4, TAG, msg);
	}

	public final void a(String TAG, String msg) {
		log(5, TAG, msg);
	}

	public final void v(String TAG, String msg, Object... arg) {
		log(0, TAG, msg, arg);
	}

	public final void d(String TAG, String msg, Object... arg) {
		log(1, TAG, msg, arg);
	}

	public final void i(String TAG, String msg, Object... arg) {
		log(2, TAG, msg, arg);
	}

	public final void w(String TAG, String msg, Object... arg) {
		log(3, TAG, msg, arg);
	}

	public final void e(String TAG, String msg, Object... arg) {
		log(4, TAG, msg, arg);
	}

	public final void a(String TAG, String msg, Object... arg) {
		log(5, TAG, msg, arg);
	}

	/**
	 * Returns "" for null so callers can concatenate without a check; otherwise it returns the
	 * printed trace, causes included.
	 */
	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.toString();
	}

	public final void e(String TAG, Throwable tr) {
		log(4, TAG, getStackTraceString(tr));
	}

	public final void ed(String TAG, Throwable tr) {
		log(4, TAG, getStackTraceString(tr));
	}

	public final void e(String TAG, String msg, Throwable tr) {
		// Message and trace are joined with ":", so a null tr gives the message followed by a bare
		// colon.
		log(4, TAG, msg + ":" + getStackTraceString(tr));
	}

	public final void w(String TAG, String msg, Throwable tr) {
		log(3, TAG, msg + ":" + getStackTraceString(tr));
	}

	public final void w(String TAG, Throwable tr) {
		log(3, TAG, getStackTraceString(tr));
	}

	public final void a(String TAG, String msg, Throwable tr) {
		log(5, TAG, msg + ":" + getStackTraceString(tr));
	}

	public final void d(String TAG, Throwable tr) {
		log(1, TAG, getStackTraceString(tr));
	}

	public final void i(String TAG, Throwable tr) {
		log(2, TAG, getStackTraceString(tr));
	}

	public final void v(String TAG, Throwable tr) {
		log(0, TAG, getStackTraceString(tr));
	}

	public final void a(String TAG, Throwable tr) {
		log(5, TAG, getStackTraceString(tr));
	}

	@Override
	public void run() {
		do {
			try {
				// One AccessOut serves every record; it is reset before each record, and only its
				// first size() bytes are sent or written.
				AccessOut dout = new AccessOut(512, false);
				while (!endLog) {
					LogData data;
					lock.lock();
					try {
						// The lock is held only for the poll, so producers do not wait while the
						// output below runs; poll gives null when the queue is empty.
						data = msgs.poll();
					} finally {
						lock.unlock();
					}

					if (data == null) {
						try {
							// With nothing queued, the worker checks again every 100 ms, so a new
							// record can wait about that long.
							Thread.sleep(100);
						} catch (Exception e) {
						}
						continue;
					}

					try {
						dout.reset();
						// Frame order: enqueue time, type byte, package name, tag, then the
						// message through writeLongUTF.
						dout.writeLong(data.time);
						dout.writeByte(data.type);
						dout.writeUTF(packageName);
						dout.writeUTF(data.tag);
						dout.writeLongUTF(data.msg);
						byte[] b = dout.getBuf();

						// Sending needs sendUDP on, a type at or above level and a socket that
						// opened; send errors are swallowed so the other outputs still run.
						if (sendUDP && data.type >= level && sendSocket != null) {
							try {
								sendSocket.send(new DatagramPacket(b, 0, dout.size(), ip, 6555));
							} catch (Throwable e) {
							}
						}

						if (listener != null) {
							listener.addLog(b, dout.size());
						}

						if (sendToSystem) {
							PrintStream err;
							// Types 4 and above go to System.err, lower ones to System.out.
							if (data.type >= 4) {
								err = System.err;
							} else {
								err = System.out;
							}

							// The console line shows the time of printing, not data.time, so it
							// can be later than the frame's timestamp by the time spent in the
							// queue.
							err.print(System.currentTimeMillis());
							err.print(" ");
							err.print(Log.TYPE_STRS[data.type]);
							err.print(" ");
							err.print(data.tag);
							err.print(" ");
							err.println(data.msg);
						}

						if (fout != null) {
							// Example: a write fails at localTime 10000, records skip the file
							// until localTime passes 15000, and the next record then tries again.
							if (diskFull && TimeTool.localTime() - diskFullTime > 5000) {
								diskFull = false;
							}

							if (!diskFull) {
								try {
									fout.write(b, 0, dout.size());
									fout.flush();
								} catch (Throwable e) {
									e.printStackTrace(System.out);
									diskFull = true;
									diskFullTime = TimeTool.localTime();
								}
							}
						}
					} catch (Throwable ex) {
						// A failure in one record is printed, and the loop goes on with the next
						// record.
						ex.printStackTrace(System.out);
					}
				}

				dout.close();
			} catch (Throwable e) {
				e("Log", e);
			}

			// Runs after the loop ends, whether or not the outer catch was taken.
			close();
		} while (false);
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	/**
	 * On a lookup failure the previous ip is kept; either way newip is logged, which queues a
	 * record.
	 */
	public final void setBroadCastIP(String newip) {
		try {
			ip = InetAddress.getByName(newip);
		} catch (Exception e) {
		}
		i("setBroadCastIP", newip);
	}

	/**
	 * Queues its own record first, then waits while the queue is not empty: --i > 0 starting from
	 * 10 allows at most 9 sleeps of 300 ms, about 2.7 s, before endLog is set even if records
	 * remain.
	 */
	public final void closeLog() {
		i("Log", "closeLog");
		int i = 10;
		while (--i > 0 && msgs.size() > 0) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}
		endLog = true;
	}

	/**
	 * A queued record that never changes; time is taken at construction, that is, when log was
	 * called.
	 */
	private static class LogData {
		private final int type;
		private final String msg;
		private final long time;
		private final String tag;

		public LogData(int type, String tag, String msg) {
			this.type = type;
			this.msg = msg;
			this.tag = tag;
			time = System.currentTimeMillis();
		}
	}
}
