/*
 * Stand-in for the school's SQL Server, which can't be had on this machine: a small server that speaks
 * as much of the TDS protocol as jTDS 1.3.1 uses for this app (pre-login, login, SQL batches, the
 * sp_prepare / sp_execute / sp_executesql RPCs, result sets and errors) and runs the SQL on H2.
 * It loads src/main/sql/schema.sql and src/main/sql/sample_school.sql at start.
 * Start it with the README's command; tests start it in-process with start(0).
 */
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SqlServerStandIn {
	private static final byte[] COLLATION = { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 }; // Latin1_General_CI_AS
	private final ServerSocket server;
	private final String url;
	/**
	 * Prepared handles live in one map for the whole server and are never removed, whereas SQL
	 * Server keeps them per connection and frees them on sp_unprepare.
	 */
	private final Map<Integer, String> prepared = new ConcurrentHashMap<Integer, String>();
	private final AtomicInteger handles = new AtomicInteger();

	public static void main(String[] args) throws Exception {
		SqlServerStandIn standIn = start(1433);
		System.out.println("SQL Server stand-in with the sample school on localhost:" + standIn.port());
	}

	public static SqlServerStandIn start(int port) throws Exception {
		return new SqlServerStandIn(port);
	}

	private SqlServerStandIn(int port) throws Exception {
		url = "jdbc:h2:mem:school" + port + System.nanoTime() + ";MODE=MSSQLServer;NON_KEYWORDS=DAY;DB_CLOSE_DELAY=-1";
		try (Connection h2 = DriverManager.getConnection(url)) {
			h2.createStatement().execute("RUNSCRIPT FROM 'src/main/sql/schema.sql'");
			h2.createStatement().execute("RUNSCRIPT FROM 'src/main/sql/sample_school.sql'");
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = server.accept();
					new Thread(() -> serve(client)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	private void serve(Socket client) {
		try (Socket s = client; Connection h2 = DriverManager.getConnection(url)) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				ByteArrayOutputStream request = new ByteArrayOutputStream();
				int type, status;
				do { // a message is one or more packets, the last with status bit 1
					type = in.readUnsignedByte();
					status = in.readUnsignedByte();
					byte[] body = new byte[in.readUnsignedShort() - 4];
					in.readFully(body);
					request.write(body, 4, body.length - 4);
				} while ((status & 1) == 0);
				ByteBuffer req = ByteBuffer.wrap(request.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
				Reply reply = new Reply();
				if (type == 0x12) { // pre-login: version and "no encryption"
					reply.bytes(new byte[] { 0, 0, 11, 0, 6, 1, 0, 17, 0, 1, (byte) 0xFF, 8, 0, 0, 0, 0, 0, 2 });
				} else if (type == 0x10) { // login: the database that it names, the collation, LOGINACK
					// Only the database name is read from the login record, so any user name and
					// password are accepted here, whereas SQL Server rejects a wrong password.
					req.position(req.getShort(68));
					String database = ucs2(req, req.getShort(70) * 2);
					reply.u8(0xE3).u16(3 + database.length() * 2).u8(1).u8(database.length()).ucs2(database).u8(0);
					reply.u8(0xE3).u16(8).u8(7).u8(5).bytes(COLLATION).u8(0);
					String product = "Microsoft SQL Server";
					reply.u8(0xAD).u16(10 + product.length() * 2).u8(1).bytes(new byte[] { 7, 1, 0, 0 });
					reply.u8(product.length()).ucs2(product).bytes(new byte[] { 8, 0, 0, 0 });
					reply.done(0xFD, 0, 0);
				} else if (type == 0x01) { // SQL batch
					run(h2, reply, 0xFD, ucs2(req, req.remaining()), new ArrayList<Object>());
				} else if (type == 0x03) {
					rpc(h2, reply, req);
				}
				reply.send(out);
			}
		} catch (IOException | SQLException e) {
			// the client closed the connection
		}
	}

	private void rpc(Connection h2, Reply reply, ByteBuffer req) {
		int nameLength = req.getShort() & 0xFFFF;
		int proc = nameLength == 0xFFFF ? req.getShort() : -1;
		if (proc == -1) {
			req.position(req.position() + nameLength * 2);
		}
		req.getShort(); // options
		List<Object> params = new ArrayList<Object>();
		while (req.hasRemaining()) {
			int name = req.get() & 0xFF;
			req.position(req.position() + name * 2 + 1); // name, status
			int type = req.get() & 0xFF;
			if (type == 0x26) { // INTN
				req.get();
				int length = req.get();
				params.add(length == 0 ? null : length == 4 ? (Object) req.getInt() : (Object) req.getLong());
			} else if (type == 0xE7) { // NVARCHAR
				req.position(req.position() + 7); // max length, collation
				int length = req.getShort() & 0xFFFF;
				params.add(length == 0xFFFF ? null : ucs2(req, length));
			} else {
				// Any parameter type other than INTN or NVARCHAR fails the whole call here, though
				// SQL Server accepts the other TDS types.
				reply.error("Parameter type 0x" + Integer.toHexString(type) + " is not supported").done(0xFE, 2, 0);
				return;
			}
		}
		if (proc == 11) { // sp_prepare @handle OUTPUT, @params, @stmt, @options
			int handle = handles.incrementAndGet();
			prepared.put(handle, (String) params.get(2));
			reply.u8(0xAC).u16(0).u8(0).u8(1).u16(0).u16(0).u8(0x26).u8(4).u8(4).i32(handle);
			reply.done(0xFE, 0, 0);
		} else if (proc == 12) { // sp_execute @handle, values...
			run(h2, reply, 0xFF, prepared.get((Integer) params.get(0)), params.subList(1, params.size()));
			reply.done(0xFE, 0, 0);
		} else if (proc == 10) { // sp_executesql @stmt, @params, values...
			run(h2, reply, 0xFF, (String) params.get(0), params.subList(2, params.size()));
			reply.done(0xFE, 0, 0);
		} else {
			// Every other procedure, whether given by number or by name and including
			// sp_unprepare, gets a bare DONE and is not run, unlike on SQL Server.
			reply.done(0xFE, 0, 0);
		}
	}

	/** Runs one statement on H2 with the T-SQL that H2 lacks translated, and writes its result and DONE token. */
	private void run(Connection h2, Reply reply, int doneToken, String sql, List<Object> values) {
		int more = doneToken == 0xFD ? 0 : 1;
		sql = sql.replace("@@MAX_PRECISION", "38")
				.replaceAll("(?im)^SET (TRANSACTION ISOLATION LEVEL|IMPLICIT_TRANSACTIONS|QUOTED_IDENTIFIER|TEXTSIZE) .*$", "")
				.replaceAll("(?i)convert\\(varchar\\(\\d+\\),\\s*(\\w+),\\s*103\\)", "FORMATDATETIME($1,'dd/MM/yyyy')");
		if (sql.isBlank()) {
			reply.done(doneToken, more, 0);
			return;
		}
		List<Integer> order = new ArrayList<Integer>();
		java.util.regex.Matcher marker = java.util.regex.Pattern.compile("@P(\\d+)").matcher(sql);
		while (marker.find()) {
			order.add(Integer.parseInt(marker.group(1)));
		}
		try (PreparedStatement ps = h2.prepareStatement(marker.replaceAll("?"))) {
			for (int i = 0; i < order.size(); i++) {
				Object value = values.get(order.get(i));
				if (value instanceof String && ((String) value).matches("\\d{4}/\\d{2}/\\d{2}")) {
					// SQL Server reads a 'yyyy/mm/dd' string as a date where it meets a datetime
					value = Timestamp.valueOf(((String) value).replace('/', '-') + " 00:00:00");
				}
				ps.setObject(i + 1, value);
			}
			if (ps.execute()) {
				reply.done(doneToken, 0x10 | more, reply.rows(ps.getResultSet()));
			} else {
				reply.done(doneToken, 0x10 | more, ps.getUpdateCount());
			}
		} catch (SQLException e) {
			reply.error(e.getMessage()).done(doneToken, 2 | more, 0);
		}
	}

	private static String ucs2(ByteBuffer buffer, int bytes) {
		byte[] text = new byte[bytes];
		buffer.get(text);
		return new String(text, StandardCharsets.UTF_16LE);
	}

	/** The tokens of one reply, sent as TDS packets of type 4. */
	private static class Reply extends ByteArrayOutputStream {
		Reply u8(int value) {
			write(value);
			return this;
		}

		Reply u16(int value) {
			return u8(value).u8(value >> 8);
		}

		Reply i32(int value) {
			return u16(value).u16(value >> 16);
		}

		Reply bytes(byte[] bytes) {
			write(bytes, 0, bytes.length);
			return this;
		}

		Reply ucs2(String text) {
			return bytes(text.getBytes(StandardCharsets.UTF_16LE));
		}

		Reply done(int token, int status, int count) {
			return u8(token).u16(status).u16(0).i32(count);
		}

		Reply error(String message) {
			// Every error carries the same fixed number, state and class whatever went wrong,
			// whereas SQL Server sends the number and severity of the actual error.
			u8(0xAA).u16(12 + message.length() * 2).i32(50000).u8(1).u8(16);
			return u16(message.length()).ucs2(message).u8(0).u8(0).u16(1);
		}

		/** Writes the column metadata and rows: integers as INTN, binary as VARBINARY, the rest as NVARCHAR. */
		int rows(ResultSet rs) throws SQLException {
			ResultSetMetaData meta = rs.getMetaData();
			int columns = meta.getColumnCount();
			int[] kinds = new int[columns + 1];
			u8(0x81).u16(columns);
			for (int c = 1; c <= columns; c++) {
				int type = meta.getColumnType(c);
				boolean integer = type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT || type == Types.BIGINT;
				boolean binary = type == Types.VARBINARY || type == Types.BINARY || type == Types.BLOB;
				// Columns of every other type, dates included, go out as NVARCHAR text, where SQL
				// Server would send their own types, such as datetime.
				kinds[c] = integer ? 0x26 : binary ? 0xA5 : 0xE7;
				u16(0).u16(1).u8(kinds[c]);
				if (integer) {
					u8(8);
				} else {
					u16(8000);
				}
				if (!integer && !binary) {
					bytes(COLLATION);
				}
				String name = meta.getColumnLabel(c);
				u8(name.length()).ucs2(name);
			}
			int count = 0;
			while (rs.next()) {
				count++;
				u8(0xD1);
				for (int c = 1; c <= columns; c++) {
					if (kinds[c] == 0x26) {
						long value = rs.getLong(c);
						if (rs.wasNull()) {
							u8(0);
						} else {
							u8(8).i32((int) value).i32((int) (value >> 32));
						}
						continue;
					}
					String text = kinds[c] == 0xE7 ? rs.getString(c) : null;
					byte[] data = kinds[c] == 0xA5 ? rs.getBytes(c) : text == null ? null : text.getBytes(StandardCharsets.UTF_16LE);
					if (data == null) {
						u16(0xFFFF);
					} else {
						u16(data.length).bytes(data);
					}
				}
			}
			return count;
		}

		void send(OutputStream out) throws IOException {
			byte[] tokens = toByteArray();
			int offset = 0;
			do { // packets of at most 4096 bytes, header included
				int length = Math.min(4088, tokens.length - offset);
				boolean last = offset + length == tokens.length;
				out.write(new byte[] { 4, (byte) (last ? 1 : 0), (byte) ((length + 8) >> 8), (byte) (length + 8), 0, 0, 1, 0 });
				out.write(tokens, offset, length);
				offset += length;
			} while (offset < tokens.length);
			out.flush();
		}
	}
}
