// Android build steps for plain Maven, run by gmavenplus in generate-sources:
// 1. each AAR is unpacked under target/aars and its classes (classes.jar and libs/*.jar) take the
//    .aar's place on the classpath (kotlinc, javac and surefire all read the project's artifacts);
// 2. library resources are copied with the aapt2-only syntax rewritten for Debian's aapt (aapt1);
// 3. a small "android" package apk holds the public framework resources newer than Debian's
//    framework-res.apk (API 29), with android-all's real ids;
// 4. one aapt run makes the app's resource apk, R.java and R.txt; each library package (and the
//    base package) gets an R with just its own symbols, valued from the app's R.txt;
// 5. Robolectric's test_config.properties points at the manifest and the resource apk.
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

def basedir = project.basedir
def target = new File(project.build.directory)
def gen = new File(target, 'generated-sources/r')
def fw = '/usr/share/android-framework-res/framework-res.apk'
def appPackage = 'se.synenia.media.reader'
def basePackage = 'se.synenia.media.reader.base'

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> z.getInputStream(e).withCloseable { os << it } }
        }
    }
}
def run = { List cmd, File log ->
    def p = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true)
            .redirectOutput(log).start()
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd[0]} failed, see ${log}:\n" + log.readLines().findAll { it.contains('rror') }.take(30).join('\n'))
}

// 1. AARs
def libs = []
def androidAll = null
project.artifacts.each { a ->
    if (a.artifactId == 'android-all') androidAll = a.file
    if (!a.file?.name?.endsWith('.aar')) return
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}")
    def done = new File(dir, '.done')
    def classes = new File(dir, 'classes')
    if (!done.exists() || done.text != a.file.path) {
        dir.deleteDir(); unzip(a.file, dir)
        ([new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.toList() ?: [])).each { if (it.exists()) unzip(it, classes) }
        classes.mkdirs(); done.text = a.file.path
    }
    a.file = classes
    a.artifactHandler.addedToClasspath = true
    libs << dir
}
project.addCompileSourceRoot(gen.path)

def stamp = new File(target, 'aapt.stamp')
def inputs = [new File(basedir, 'src/main/res'), new File(basedir, 'src/main/assets'),
              new File(basedir, 'src/main/AndroidManifest.xml'), new File(basedir, 'build/android.groovy')]
def key = (libs*.path + inputs.collect { f ->
    f.isDirectory() ? f.listFiles().collect { d -> d.isDirectory() ? d.listFiles()*.lastModified().sum() : d.lastModified() }.sum() : f.lastModified()
}).join('\n')
def testConfig = new File(target, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """android_merged_manifest=${new File(basedir, 'src/main/AndroidManifest.xml').path}
android_resource_apk=${new File(target, 'resources.ap_').path}
android_custom_package=${appPackage}
"""
if (stamp.exists() && stamp.text == key && new File(target, 'resources.ap_').exists()) return

// 2. library resources, rewritten for aapt1
def resRoot = new File(target, 'aar-res')
resRoot.deleteDir()
def macros = [:]
libs.each { dir ->
    if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse { f ->
        if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
            (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
        }
    }
}
def dbf = DocumentBuilderFactory.newInstance()
dbf.namespaceAware = true
def aaptNs = 'http://schemas.android.com/aapt'
def androidNs = 'http://schemas.android.com/apk/res/android'
def writeDoc = { doc, File out ->
    def t = TransformerFactory.newInstance().newTransformer()
    t.setOutputProperty(OutputKeys.INDENT, 'no')
    out.parentFile.mkdirs()
    t.transform(new DOMSource(doc), new StreamResult(out))
}
// Splits <aapt:attr> inline resources into files of their own.
def splitInline
splitInline = { doc, File resDir, String baseName, String qualifier ->
    def found = doc.getElementsByTagNameNS(aaptNs, 'attr')
    int n = 0
    while (found.length > 0) {
        def attr = found.item(0)
        def name = attr.getAttribute('name')
        def child = null
        for (int i = 0; i < attr.childNodes.length; i++) {
            if (attr.childNodes.item(i).nodeType == 1) { child = attr.childNodes.item(i); break }
        }
        def type = name.endsWith('animation') ? 'animator' : name.endsWith('interpolator') ? 'interpolator' : 'drawable'
        def resName = "${baseName}__${n++}"
        def sub = dbf.newDocumentBuilder().newDocument()
        def copied = sub.importNode(child, true)
        sub.appendChild(copied)
        copied.setAttributeNS('http://www.w3.org/2000/xmlns/', 'xmlns:android', androidNs)
        splitInline(sub, resDir, resName, qualifier)
        writeDoc(sub, new File(resDir, "${type}${qualifier}/${resName}.xml"))
        def parent = attr.parentNode
        if (name.startsWith('android:')) parent.setAttributeNS(androidNs, name, "@${type}/${resName}")
        else parent.setAttribute(name, "@${type}/${resName}")
        parent.removeChild(attr)
    }
}
def libRes = []
libs.sort { -(new File(it, 'R.txt').exists() ? new File(it, 'R.txt').readLines().size() : 0) }.each { dir ->
    def res = new File(dir, 'res')
    if (!res.isDirectory()) return
    def out = new File(resRoot, dir.name)
    res.eachFileRecurse { f ->
        if (f.isDirectory()) return
        def folder = f.parentFile.name
        def dest = new File(out, "${folder}/${f.name}")
        dest.parentFile.mkdirs()
        if (!f.name.endsWith('.xml')) { dest.bytes = f.bytes; return }
        def text = f.getText('UTF-8')
        text = text.replaceAll(/@macro\/([\w.]+)/) { all, m -> macros[m] }
        if (folder.startsWith('values')) {
            text = text.replaceAll(/(?s)<macro name="[^"]+">.*?<\/macro>/, '')
            text = text.replaceAll(/<id (name="[^"]+")\s*\/>/, '<item type="id" $1/>')
            text = text.replaceAll(/<id (name="[^"]+")\s*>\s*<\/id>/, '<item type="id" $1/>')
            text = text.replaceAll(/<dimen (name="[^"]+")>([^<]*%)<\/dimen>/, '<item type="dimen" $1>$2</item>')
            text = text.replaceAll(/<attr [^>]*name="android:[^>]*>/) { String tag -> tag.replaceAll(/\s+format="[^"]*"/, '') }
            dest.setText(text, 'UTF-8')
        } else {
            text = text.replace('"@id/', '"@+id/')
            if (text.contains(aaptNs)) {
                def doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes('UTF-8')))
                def q = folder.contains('-') ? folder.substring(folder.indexOf('-')) : ''
                splitInline(doc, out, f.name - '.xml', q)
                writeDoc(doc, dest)
            } else {
                dest.setText(text, 'UTF-8')
            }
        }
    }
    if (out.exists()) libRes << out
}

// 3. framework resources newer than Debian's framework-res.apk
def logDir = new File(target, 'aapt-logs')
logDir.mkdirs()
def ext = new File(target, 'framework-ext')
ext.deleteDir()
new File(ext, 'res/values').mkdirs()
def dumpLog = new File(logDir, 'framework-dump.txt')
run(['aapt', 'dump', 'resources', fw], dumpLog)
def known = [] as Set
dumpLog.eachLine { l ->
    def m = l =~ /spec resource 0x[0-9a-f]+ android:([\w]+\/[\w.]+):/
    if (m.find()) known << m.group(1)
}
def loader = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null)
def publics = new StringBuilder('<resources>\n')
def defs = new StringBuilder('<resources>\n')
['attr', 'color', 'dimen', 'string', 'style', 'id', 'integer', 'bool', 'drawable', 'array'].each { type ->
    def cls
    try { cls = Class.forName("android.R\$${type}", true, loader) } catch (ClassNotFoundException e) { return }
    def fields = cls.declaredFields.findAll { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == int }
    def typeByte = fields.collect { (it.getInt(null) >> 16) & 0xff }.countBy { it }.max { it.value }.key
    fields.each { f ->
        int id = f.getInt(null)
        def name = f.name.replace('_', '.')
        if (type != 'style') name = f.name
        if (known.contains("${type}/${name}".toString()) || ((id >> 16) & 0xff) != typeByte) return
        publics << "<public type=\"${type}\" name=\"${name}\" id=\"0x${Integer.toHexString(id)}\"/>\n"
        switch (type) {
            case 'attr': defs << "<attr name=\"${name}\" format=\"${name == 'lStar' ? 'float' : 'reference|color|dimension|string|boolean|integer|float|fraction'}\"/>\n"; break
            case 'color': defs << "<color name=\"${name}\">#00000000</color>\n"; break
            case 'dimen': defs << "<dimen name=\"${name}\">0dp</dimen>\n"; break
            case 'string': defs << "<string name=\"${name}\">\"\"</string>\n"; break
            case 'style': defs << "<style name=\"${name}\" parent=\"\"/>\n"; break
            case 'id': defs << "<item type=\"id\" name=\"${name}\"/>\n"; break
            case 'integer': defs << "<integer name=\"${name}\">0</integer>\n"; break
            case 'bool': defs << "<bool name=\"${name}\">false</bool>\n"; break
            case 'drawable': defs << "<drawable name=\"${name}\">#00000000</drawable>\n"; break
            case 'array': defs << "<array name=\"${name}\"/>\n"; break
        }
    }
}
new File(ext, 'res/values/public.xml').text = publics.append('</resources>\n').toString()
new File(ext, 'res/values/defs.xml').text = defs.append('</resources>\n').toString()
new File(ext, 'AndroidManifest.xml').text = '<manifest package="android"/>\n'
def extApk = new File(target, 'framework-ext.apk')
run(['aapt', 'package', '-f', '-x', '-M', new File(ext, 'AndroidManifest.xml'), '-S', new File(ext, 'res'), '-F', extApk],
        new File(logDir, 'framework-ext.txt'))

// 4. the app's resources and R classes
gen.deleteDir()
gen.mkdirs()
def symbols = new File(target, 'r')
symbols.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(basedir, 'src/main/AndroidManifest.xml'), '-I', extApk, '-I', fw,
           '-J', gen, '-F', new File(target, 'resources.ap_'), '--output-text-symbols', symbols,
           '-S', new File(basedir, 'src/main/res')]
libRes.each { cmd += ['-S', it] }
if (new File(basedir, 'src/main/assets').isDirectory()) cmd += ['-A', new File(basedir, 'src/main/assets')]
run(cmd, new File(logDir, 'app.txt'))

def values = [:]
new File(symbols, 'R.txt').eachLine { l ->
    def p = l.split(' ', 4)
    values["${p[1]} ${p[2]}"] = p[3]
}
def writeR = { String pkg, List<String> lines ->
    def byType = new TreeMap()
    lines.each { l ->
        def p = l.split(' ', 4)
        def v = values["${p[1]} ${p[2]}"]
        if (v == null) return
        byType.computeIfAbsent(p[1]) { new TreeMap() }[p[2]] = "${p[0]} ${p[2]} = ${v};"
    }
    def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    byType.each { type, fields ->
        sb << "  public static final class ${type} {\n"
        fields.values().each { sb << '    public static final ' << it << '\n' }
        sb << '  }\n'
    }
    sb << '}\n'
    def out = new File(gen, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.text = sb.toString()
}
def allLines = new File(symbols, 'R.txt').readLines()
writeR(basePackage, allLines)
libs.each { dir ->
    def rtxt = new File(dir, 'R.txt')
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (!rtxt.exists() || rtxt.length() == 0 || !manifest.exists()) return
    def pkg = (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    if (pkg && pkg != appPackage) writeR(pkg, rtxt.readLines())
}
stamp.text = key
