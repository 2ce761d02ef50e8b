/*
 * A stand-in for the remote PDF service that the library talks to, for the tests and for local
 * tries: it speaks the service's HTTP protocol on loopback, keeps assets in memory and runs each
 * job on a background thread, doing the work for real with Apache PDFBox, LibreOffice (soffice),
 * Tesseract and poi-tl.
 * Start it alone with a port (0 picks a free one); it prints its base URI.
 */
package pdfservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.deepoove.poi.XWPFTemplate;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.*;
import java.net.*;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Stream;
import java.util.zip.*;
import javax.imageio.ImageIO;

/**
 * Accepts every request without reading any authorization or API key header, unlike the real
 * service, which refuses calls that carry no valid credentials.
 */
public class PdfServiceStub {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** One operation: reads the request, the input asset and its media type, gives the outputs. */
    private interface Operation {
        List<byte[]> run(JsonNode request, byte[] input, String mediaType, Path dir) throws Exception;
    }

    private final Map<String, Operation> operations = Map.of(
            "compresspdf", PdfServiceStub::compress,
            "pagemanipulation", PdfServiceStub::manipulatePages,
            "removeprotection", PdfServiceStub::removeProtection,
            "pdftoimages", PdfServiceStub::exportImages,
            "createpdf", PdfServiceStub::createPdf,
            "htmltopdf", PdfServiceStub::htmlToPdf,
            "ocr", PdfServiceStub::ocr,
            "documentgeneration", PdfServiceStub::generateDocument);
    private final Map<String, String> mediaTypes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> contents = new ConcurrentHashMap<>();
    private final Map<String, JsonNode> jobs = new ConcurrentHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final String base;

    public static void main(final String[] args) throws IOException {
        System.out.println("PDF service stand-in listening on "
                + new PdfServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUri());
    }

    public PdfServiceStub(final int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(workers);
        server.start();
    }

    public String baseUri() {
        return base;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try {
            final String[] path = exchange.getRequestURI().getPath().split("/");
            final String id = path.length > 2 ? path[2] : "";
            switch (exchange.getRequestMethod() + " " + (path.length > 1 ? path[1] : "")) {
                case "POST assets" -> {
                    final String assetID = UUID.randomUUID().toString();
                    mediaTypes.put(assetID, JSON.readTree(exchange.getRequestBody()).path("mediaType").asText());
                    reply(exchange, 200, JSON.createObjectNode().put("assetID", assetID)
                            .put("uploadUri", base + "/upload/" + assetID));
                }
                case "PUT upload" -> {
                    found(mediaTypes.get(id), "asset " + id);
                    contents.put(id, exchange.getRequestBody().readAllBytes());
                    reply(exchange, 200, JSON.createObjectNode());
                }
                case "POST operation" -> submit(exchange, id);
                case "GET jobs" -> reply(exchange, 200, found(jobs.get(id), "job " + id));
                case "GET download" -> {
                    final byte[] content = found(contents.get(id), "asset " + id);
                    exchange.sendResponseHeaders(200, content.length);
                    exchange.getResponseBody().write(content);
                }
                default -> throw new FileNotFoundException("Not found: " + exchange.getRequestURI());
            }
        } catch (Exception e) {
            // A request for what isn't here is answered 404, any other that can't be taken 400.
            final ObjectNode error = JSON.createObjectNode();
            error.putObject("error").put("message", e.getMessage());
            reply(exchange, e instanceof FileNotFoundException ? 404 : 400, error);
        } finally {
            exchange.close();
        }
    }

    private void submit(final HttpExchange exchange, final String endpoint) throws IOException {
        final Operation operation = found(operations.get(endpoint), "operation " + endpoint);
        final JsonNode request = JSON.readTree(exchange.getRequestBody());
        final String assetID = request.path("assetID").asText(null);
        final byte[] input = assetID == null ? null : found(contents.get(assetID), "asset " + assetID);
        final String mediaType = assetID == null ? null : mediaTypes.get(assetID);
        final JsonNode level = request.path("compressionLevel");
        if (!level.isMissingNode() && !List.of("LOW", "MEDIUM", "HIGH").contains(level.asText())) {
            throw new IllegalArgumentException("Unknown compression level " + level.asText());
        }
        final String jobId = UUID.randomUUID().toString();
        jobs.put(jobId, JSON.createObjectNode().put("status", "in progress"));
        final Path dir = Files.createTempDirectory("job");
        workers.execute(() -> jobs.put(jobId, run(endpoint, operation, request, input, mediaType, dir)));
        exchange.getResponseHeaders().set("location", base + "/jobs/" + jobId);
        reply(exchange, 201, JSON.createObjectNode());
    }

    /** Runs the job in its work folder dir, then removes that, and gives its outputs or why it failed. */
    private JsonNode run(final String endpoint, final Operation operation, final JsonNode request,
                         final byte[] input, final String mediaType, final Path dir) {
        final ObjectNode job = JSON.createObjectNode();
        try {
            final ArrayNode assets = JSON.createArrayNode();
            for (byte[] output : operation.run(request, input, mediaType, dir)) {
                final String assetID = UUID.randomUUID().toString();
                contents.put(assetID, output);
                assets.addObject().put("assetID", assetID).put("downloadUri", base + "/download/" + assetID);
            }
            job.put("status", "done").set(endpoint.equals("pdftoimages") ? "assetList" : "asset",
                    endpoint.equals("pdftoimages") ? assets : assets.get(0));
        } catch (Exception e) {
            job.put("status", "failed").putObject("error").put("message", e.toString());
        }
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        } catch (IOException e) {
            System.err.println("Could not remove " + dir + ": " + e);
        }
        return job;
    }

    private static <T> T found(final T value, final String what) throws FileNotFoundException {
        if (value == null) {
            throw new FileNotFoundException("Unknown " + what);
        }
        return value;
    }

    private static void reply(final HttpExchange exchange, final int status, final JsonNode body) throws IOException {
        final byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static byte[] save(final PDDocument document) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        document.save(out, CompressParameters.DEFAULT_COMPRESSION);
        return out.toByteArray();
    }

    /** Loads the PDF and saves it with its objects compressed; the three levels compress alike. */
    private static List<byte[]> compress(final JsonNode request, final byte[] input, final String mediaType, final Path dir) throws IOException {
        try (PDDocument document = Loader.loadPDF(input)) {
            return List.of(save(document));
        }
    }

    /** Applies the commands in order: each deletes the pages in its ranges, or turns them by its angle. */
    private static List<byte[]> manipulatePages(final JsonNode request, final byte[] input, final String mediaType, final Path dir) throws IOException {
        try (PDDocument document = Loader.loadPDF(input)) {
            for (JsonNode command : request.path("pageActions")) {
                final LinkedHashSet<PDPage> pages = new LinkedHashSet<>();
                for (JsonNode range : command.path("pageRanges").path("ranges")) {
                    for (int page = range.get(0).asInt(); page <= range.get(1).asInt(); page++) {
                        if (page > document.getNumberOfPages()) {
                            throw new IllegalArgumentException("Page " + page + " is past the last page");
                        }
                        pages.add(document.getPage(page - 1));
                    }
                }
                for (PDPage page : pages) {
                    switch (command.path("type").asText()) {
                        case "delete" -> document.removePage(page);
                        case "rotate" -> page.setRotation((page.getRotation() + command.path("angle").asInt()) % 360);
                        default -> throw new IllegalArgumentException("Unknown page action " + command.path("type"));
                    }
                }
            }
            return List.of(save(document));
        }
    }

    /** Opens the PDF with the request's password and saves it with its security removed. */
    private static List<byte[]> removeProtection(final JsonNode request, final byte[] input, final String mediaType, final Path dir) throws IOException {
        try (PDDocument document = Loader.loadPDF(input, request.path("password").asText())) {
            document.setAllSecurityToBeRemoved(true);
            return List.of(save(document));
        }
    }

    /** Renders each page as a jpeg or png image: one asset a page ("list"), or one zip of them ("zip"). */
    private static List<byte[]> exportImages(final JsonNode request, final byte[] input, final String mediaType, final Path dir) throws IOException {
        final String format = request.path("targetFormat").asText();
        final String outputType = request.path("outputType").asText();
        if (!List.of("jpeg", "png").contains(format) || !List.of("list", "zip").contains(outputType)) {
            throw new IllegalArgumentException("Unknown target format or output type: " + format + ", " + outputType);
        }
        final List<byte[]> images = new ArrayList<>();
        try (PDDocument document = Loader.loadPDF(input)) {
            for (int page = 0; page < document.getNumberOfPages(); page++) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new PDFRenderer(document).renderImageWithDPI(page, 150), format, out);
                images.add(out.toByteArray());
            }
        }
        if (outputType.equals("list")) {
            return images;
        }
        final ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (int page = 0; page < images.size(); page++) {
                out.putNextEntry(new ZipEntry("page-" + (page + 1) + "." + format));
                out.write(images.get(page));
            }
        }
        return List.of(zip.toByteArray());
    }

    /** Converts the DOCX upload to PDF with LibreOffice. */
    private static List<byte[]> createPdf(final JsonNode request, final byte[] input, final String mediaType, final Path dir) throws Exception {
        return List.of(convert(Files.write(dir.resolve("input.docx"), input), "MS Word 2007 XML"));
    }

    /** Converts an HTML upload, the index.html of a ZIP upload with the files beside it, or the page at inputUrl. */
    private static List<byte[]> htmlToPdf(final JsonNode request, final byte[] input, final String mediaType, final Path dir) throws Exception {
        final Path page = dir.resolve("index.html");
        if (input == null) {
            final var response = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create(request.path("inputUrl").asText())).build(), BodyHandlers.ofFile(page));
            if (response.statusCode() != 200) {
                throw new IOException("Fetching " + response.uri() + " gave " + response.statusCode());
            }
        } else if (!"application/zip".equals(mediaType)) {
            Files.write(page, input);
        } else {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(input))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    final Path file = dir.resolve(entry.getName());
                    Files.createDirectories(entry.isDirectory() ? file : file.getParent());
                    if (!entry.isDirectory()) {
                        Files.copy(zip, file);
                    }
                }
            }
        }
        return List.of(convert(page, "HTML (StarWriter)"));
    }

    /** Converts the file, read with LibreOffice's inputFilter, to PDF, with a profile folder of this run's own. */
    private static byte[] convert(final Path file, final String inputFilter) throws Exception {
        final Path dir = file.getParent();
        final Path out = dir.resolve("converted");
        run("soffice", "-env:UserInstallation=" + dir.resolve("profile").toUri(), "--headless",
                "--infilter=" + inputFilter, "--convert-to", "pdf", "--outdir", out.toString(), file.toString());
        final String name = file.getFileName().toString();
        return Files.readAllBytes(out.resolve(name.substring(0, name.lastIndexOf('.')) + ".pdf"));
    }

    /** Renders each page, has Tesseract make it a searchable PDF page, and joins the pages in order. */
    private static List<byte[]> ocr(final JsonNode request, final byte[] input, final String mediaType, final Path dir) throws Exception {
        final PDFMergerUtility merger = new PDFMergerUtility();
        try (PDDocument document = Loader.loadPDF(input)) {
            for (int page = 0; page < document.getNumberOfPages(); page++) {
                final Path image = dir.resolve(page + ".png");
                ImageIO.write(new PDFRenderer(document).renderImageWithDPI(page, 300), "png", image.toFile());
                run("tesseract", image.toString(), dir.resolve(String.valueOf(page)).toString(), "--dpi", "300", "pdf");
                merger.addSource(dir.resolve(page + ".pdf").toFile());
            }
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        merger.setDestinationStream(out);
        merger.mergeDocuments(null);
        return List.of(out.toByteArray());
    }

    private static void run(final String... command) throws Exception {
        final int exitCode = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        if (exitCode != 0) {
            throw new IOException(command[0] + " exited with " + exitCode);
        }
    }

    /** Fills the DOCX template's {{name}} tags from the request's JSON data with poi-tl. */
    private static List<byte[]> generateDocument(final JsonNode request, final byte[] input, final String mediaType, final Path dir) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        XWPFTemplate.compile(new ByteArrayInputStream(input))
                .render(JSON.readValue(request.path("jsonDataForMerge").asText(), Map.class)).writeAndClose(out);
        return List.of(out.toByteArray());
    }
}
