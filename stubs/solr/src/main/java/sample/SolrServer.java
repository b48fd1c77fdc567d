/*
 * Launcher of a real Solr server (Solr 9, JettySolrRunner) for the tests and the samples; not
 * part of the library. It copies the Solr home given first (the library's node/solr, with the
 * cores search, history and mail) to a temporary folder and serves it at
 * http://127.0.0.1:<port>/solr, the port given second (8983 by default). It stops after the
 * minutes given third (30 by default), or when it is killed.
 */
package sample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.solr.embedded.JettyConfig;
import org.apache.solr.embedded.JettySolrRunner;

public class SolrServer {

	public static void main(String[] args) throws Exception {
		Path source = Paths.get(args.length > 0 ? args[0] : "node/solr");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8983;
		long minutes = args.length > 2 ? Long.parseLong(args[2]) : 30;
		Path home = Files.createTempDirectory("solr-home");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = home.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file))
					Files.createDirectories(target);
				else
					Files.copy(file, target);
			}
		}
		System.setProperty("host", "127.0.0.1");
		JettySolrRunner solr = new JettySolrRunner(home.toString(),
				JettyConfig.builder().setPort(port).setContext("/solr").useOnlyHttp1(true).stopAtShutdown(true).build());
		solr.start();
		System.out.println("Solr ready on " + solr.getBaseUrl());
		Thread.sleep(minutes * 60 * 1000L);
		solr.stop();
	}
}
