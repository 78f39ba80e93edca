package org.solsarix.acdt.core.repository.parser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.solsarix.acdt.core.MissingInfoException;
import org.solsarix.acdt.core.repository.CorrelationProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class reads and pareses the given XML file. <br>The information are
 * filled in various maps, which allows to get the this info by passing a
 * unique ID.
 */
public class ACXmlParser {

    private String repoPath;

    private IProject project;

    private static Logger _logger = Logger.getLogger(ACXmlParser.class.getName());

    private static final String ADVICE = "advice";

    private static final String ASPECT = "aspect";

    private static final String FILE = "file";

    private static final String JOINPOINT = "joinpoint";

    private static final String ID = "id";

    private Map fileMap;

    private Map aspectMap;

    private Map adviceMap;

    private Map joinpointMap;

    private Map adviceCode;

    private CorrelationProvider correlationProvider;

    public ACXmlParser(IProject project, String repoPath) {
        this.repoPath = repoPath;
        this.project = project;
        joinpointMap = new HashMap();
        aspectMap = new HashMap();
        adviceMap = new HashMap();
        fileMap = new HashMap();
        adviceCode = new HashMap();
        correlationProvider = new CorrelationProvider(this);
    }

    public CorrelationProvider getCorrelationProvider() {
        return correlationProvider;
    }

    public void setRepoPath(String repoPath) {
        this.repoPath = repoPath;
    }

    public String getRepoPath() {
        return repoPath;
    }

    /**
     * Parses the xml-file and caches internal structures.
     *
     * @return Returns true, if the file could successfully parsed, otherwise false.
     */
    public boolean parse() throws ParserException {
        // A null path is reported as "not parsed" rather than as an error, and the maps from any
        // earlier parse are left untouched.
        if (repoPath == null) {
            return false;
        }
        // The previous results are dropped before parsing, so ids from an earlier repository file
        // cannot survive. If parsing then fails, the maps stay empty.
        joinpointMap.clear();
        aspectMap.clear();
        adviceMap.clear();
        fileMap.clear();
        adviceCode.clear();
        _logger.info("now parsing the xml file!");
        try {
            DocumentBuilderFactory domFactory =
                DocumentBuilderFactory.newInstance();
            // Must run before newDocumentBuilder(), because a builder only picks up factory
            // features that were set before it was created.
            disableExternalEntities(domFactory);
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
            Document document = domBuilder.parse(repoPath);

            // get all advice nodes
            NodeList nodeList = document.getElementsByTagName(ADVICE);
            // parse the advice nodes
            readNodes(nodeList, ADVICE);

            // get all aspect nodes
            nodeList = document.getElementsByTagName(ASPECT);
            readNodes(nodeList, ASPECT);

            // get all file nodes
            nodeList = document.getElementsByTagName(FILE);
            readNodes(nodeList, FILE);

            // get all joinpoint nodes
            nodeList = document.getElementsByTagName(JOINPOINT);
            readNodes(nodeList, JOINPOINT);

            // parse and cache the advice code of all advices
            parseAndCacheAdviceCode();

            // generate caching structures for providing correlations with
            // a fast access
            getCorrelationProvider().generateCachingMaps();

            return true;
        } catch (SAXException e) {
            _logger.warning(repoPath + " is NOT well-formed:\n" + e);
            // Both a malformed document and any other failure surface as the same
            // ParseFailedException. Only the log message tells them apart.
            throw new ParseFailedException(repoPath, project.getLocation().toString());
        } catch (Exception e) {
            _logger.warning("Cannot parse the xml: " + e);
            throw new ParseFailedException(repoPath, project.getLocation().toString());
        }
    }

    /**
     * Keeps external entities and external DTDs from being resolved while
     * reading the repository file.
     */
    private static void disableExternalEntities(DocumentBuilderFactory factory) {
        // Each feature is set on its own and ignored if unsupported, so a parser that lacks one
        // still has the others applied and parsing still goes ahead.
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser implementation
        }
    }

    /**
     * Allows to handle general parsing for various information set.
     *
     * @param nodeList
     *            The list of nodes to parse
     * @param kind
     *            Defines the type of nodes which are to parse now.
     */
    private void readNodes(NodeList nodeList, String kind) {
        NamedNodeMap attrList;
        String idValue;
        Integer numericId;
        for (int i = 0; i < nodeList.getLength(); i++) {
            // first get node with its id
            Node node = nodeList.item(i);

            attrList = node.getAttributes();
            // Assumes every node has an "id" attribute. If it is missing, getNamedItem returns
            // null and this line throws, which parse() reports as a failed parse.
            idValue = attrList.getNamedItem(ID).getNodeValue();
            if (idValue == null || idValue.equalsIgnoreCase("")) {
                _logger.warning("ID is not valid for '" + kind + "' in the xml!");
                continue;
            }

            // A non-numeric id throws NumberFormatException, which aborts the whole parse rather
            // than skipping the node.
            numericId = new Integer(idValue);
            if (kind.equals(ADVICE)) {
                // A duplicate id within one kind replaces the earlier entry, so the last node with
                // that id wins.
                adviceMap.put(numericId, new AdviceInfo(attrList, numericId));
            } else if (kind.equals(ASPECT)) {
                aspectMap.put(numericId, new AspectInfo(attrList, numericId));
            } else if (kind.equals(FILE)) {
                fileMap.put(numericId, new FileInfo(attrList, numericId, project));
            } else if (kind.equals(JOINPOINT)) {
                joinpointMap.put(numericId, new JoinpointInfo(attrList, numericId));
            }
        }
    }

    /**
     * Throws rather than returning null, so a caller either gets a value or must handle the
     * missing id.
     */
    public AdviceInfo getAdvice(Object key) throws MissingInfoException {
        AdviceInfo value = (AdviceInfo) adviceMap.get(key);
        if (value == null) {
            throw new MissingInfoException("AdviceMap", key);
        }
        return value;
    }

    public AspectInfo getAspect(Object key) throws MissingInfoException {
        AspectInfo value = (AspectInfo) aspectMap.get(key);
        if (value == null) {
            throw new MissingInfoException("AspectMap", key);
        }
        return value;
    }

    public FileInfo getFile(Object key) throws MissingInfoException {
        FileInfo value = (FileInfo) fileMap.get(key);
        if (value == null) {
            throw new MissingInfoException("FileMap", key);
        }
        return value;
    }

    public JoinpointInfo getJoinpoint(Object key) throws MissingInfoException {
        JoinpointInfo value = (JoinpointInfo) joinpointMap.get(key);
        if (value == null) {
            throw new MissingInfoException("JoinpointMap", key);
        }
        return value;
    }

    /**
     * Array order follows HashMap iteration and is not the document order.
     */
    public JoinpointInfo[] getAllJoinpointInfos() {
        return (JoinpointInfo[]) joinpointMap.values().toArray(
                new JoinpointInfo[joinpointMap.size()]);
    }

    public IResource getResourceOfFileID(Integer fileID) throws MissingInfoException {

        String file = getFile(fileID).getFilename();
        return getProject().findMember(file);
    }

    /**
     * Iterates the live key set, so calling parse() during the iteration invalidates it.
     */
    public Iterator getAspectIter() {
        return aspectMap.keySet().iterator();
    }

    public Iterator getAdviceIter() {
        return adviceMap.keySet().iterator();
    }

    public Iterator getFileIter() {
        return fileMap.keySet().iterator();
    }

    public Iterator getJoinpointIter() {
        return joinpointMap.keySet().iterator();
    }

    public IProject getProject() {
        return project;
    }

    /**
     * Returns the cached advice code which was parsed from the original
     * define in the aspect.
     *
     * @param advId The AdviceID for which the code should be accessed.
     * @return String with source of the advice, if the advice code could
     *  be gained.
     */
    public String getCachedAdviceCode(Integer advId) {
        return (String) adviceCode.get(advId);
    }

    /**
     * Parses all source code of all advices and adds them to the advice
     * cache map, indexed by the advice ID.
     */
    private void parseAndCacheAdviceCode() {
        // Cleared in parse() with the other maps too, so a failed parse keeps no code either; here
        // the cache is rebuilt from the advice map just filled.
        adviceCode.clear();

        Iterator advIter = getAdviceIter();
        while (advIter.hasNext()) {
            try {
                AdviceInfo advInfo = getAdvice(advIter.next());
                String code = parseCodeOfAdvice(advInfo);
                // Keyed by the advice's own ID. The lookup in getCachedAdviceCode must use an
                // Integer of the same value.
                adviceCode.put(advInfo.getAdviceID(), code);
            } catch (MissingInfoException ex) {
            }
        }
    }

    /**
     * Returns the source code of an advice, parsed from the correspondig
     * resource file.
     *
     * @param advInfo
     *          The adviceInfo with the information about the advice which
     *          code should be falled.
     * @return Snippet with all source code of the advice.
     */
    public String parseCodeOfAdvice(AdviceInfo advInfo) {
        try {
            String file = getFile(advInfo.getFileID()).getFilename();
            // get the file to parse within the project
            IResource resource = getProject().findMember(file);
            // findMember returns a project-relative resource. Its full path is resolved again
            // through the workspace root to get an IFile whose contents can be read. A filename
            // not found in the project gives a null resource here, which the generic catch below
            // turns into an empty result.
            IFile iFile = ResourcesPlugin.getWorkspace().getRoot().getFile(resource.getFullPath());

            // read the file contents line by line using its charset
            InputStream inputStream = iFile.getContents();
            // Decodes with the workspace charset of the file, so the returned snippet matches what
            // the editor shows for non-ASCII sources.
            InputStreamReader inputReader = new InputStreamReader(inputStream, iFile.getCharset());
            LineNumberReader lineReader = new LineNumberReader(inputReader);
            String result = "";

            int startLine = advInfo.getLine();
            // Adding 1 makes the copy loop below run exactly getLines() times, because it starts
            // at 1 and stops before this bound. For example, a line of 10 and lines of 3 gives a
            // bound of 4, so lines 10, 11 and 12 are copied.
            int lines = advInfo.getLines() + 1;

            // Skips the startLine - 1 lines before the advice, so the next readLine() returns line
            // startLine (1-based). A startLine of 0 or 1 skips nothing.
            for (int i = 1; i < startLine; i++) {
                lineReader.readLine();
            }

            for (int i = 1; i < lines; i++) {
                // readLine() returns null once the end of the file is reached, so a line count
                // that runs past the end stops there.
                String line = lineReader.readLine();
                if (line == null) {
                    break;
                }
                result += line + "\n";
            }
            lineReader.close();
            return result;
        } catch (MissingInfoException ex) {
        } catch (Exception ex) {
            _logger.warning("cannot get source code of advice: " + ex);
        }
        // Every failure returns an empty string, never null, so callers and the advice cache
        // always get a String.
        return "";
    }

    /**
     * Outputs all parsed information to the consol.
     */
    protected void debugXmlFile() {
        System.out.println("\n**Output of the parsed AC Repository File for project " + project.getName() + "**");
        try {
            Iterator iter;
            System.out.println("**Advice-List**");
            iter = getAdviceIter();
            while (iter.hasNext()) {
                Integer id = (Integer) iter.next();
                System.out.println("  id:" + id + ", " + getAdvice(id));
            }

            System.out.println("**Aspect-List**");
            iter = getAspectIter();
            while (iter.hasNext()) {
                Integer id = (Integer) iter.next();
                System.out.println("  id:" + id + ", " + getAspect(id));
            }

            System.out.println("**File-List**");
            iter = getFileIter();
            while (iter.hasNext()) {
                Integer id = (Integer) iter.next();
                System.out.println("  id:" + id + ", " + getFile(id));
            }

            System.out.println("**Joinpoint-List**");
            iter = getJoinpointIter();
            while (iter.hasNext()) {
                Integer id = (Integer) iter.next();
                JoinpointInfo jpInfo = getJoinpoint(id);
                System.out.println("  id:" + id + ", " + jpInfo);
                for (int j = 0; j < jpInfo.getAdviceIDs().length; j++) {
                    System.out.println("    Advice: " + jpInfo.getAdviceIDs()[j]);
                }
            }
            System.out.println("");
        } catch (MissingInfoException ex) {
        }
    }
}
