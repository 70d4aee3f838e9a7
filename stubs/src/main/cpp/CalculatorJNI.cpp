// Stand-in for the native Calculator library (libCalculatorJNI.so), which cannot be had here.
// It is not the calculation engine: it keeps its state in memory and does the plain work the
// README's "Native stand-in" section describes, for every native method of the Java files.
#include <jni.h>
#include <libxml/parser.h>
#include <libxml/tree.h>
#include <libxml/uri.h>
#include <libxslt/transform.h>
#include <libxslt/variables.h>
#include <libxslt/xsltInternals.h>
#include <libxslt/xsltutils.h>
#include <libexslt/exslt.h>
#include <sys/syscall.h>
#include <unistd.h>
#include <cstring>
#include <fstream>
#include <functional>
#include <map>
#include <memory>
#include <mutex>
#include <set>
#include <string>
#include <vector>

using namespace std;

#define PKG "com/pelroro/productxpress/"
#define CALC PKG "calculator/"
#define DATA CALC "spec/data/"
#define VAL PKG "val/"
#define STR "Ljava/lang/String;"
#define EXPORT(cls, ret, m) extern "C" JNIEXPORT ret JNICALL Java_com_pelroro_productxpress_##cls##_##m
#define HOME(ret, m) EXPORT(calculator_PxCalculatorHomeJNI, ret, m)
#define SESSION(ret, m) EXPORT(calculator_PxCalculatorSessionImpl, ret, m)
#define DEPLOYMENT(ret, m) EXPORT(calculator_PxDeploymentImpl, ret, m)
#define SELECTOR(ret, m) EXPORT(calculator_spec_data_PxResourceSelector, ret, m)
#define PUSH(ret, m) EXPORT(calculator_PxPushCalculatorImpl, ret, m)

// An error to raise as PxException, and a Java exception that is already pending.
struct Fail { string id, message; };
struct Pending {};
struct Err { string id, longDescription; };

static recursive_mutex g_lock;
#define LOCK lock_guard<recursive_mutex> guard(g_lock)
#define BEGIN LOCK; try {
#define END(ret) } catch (Fail& f) { raise(e, f, __func__); } catch (Pending&) {} return ret;

// ---- JNI helpers

static string str(JNIEnv* e, jobject s)
{
  if (!s) return "";
  const char* c = e->GetStringUTFChars((jstring) s, 0);
  string r(c);
  e->ReleaseStringUTFChars((jstring) s, c);
  return r;
}

static jstring jstr(JNIEnv* e, const string& s) { return e->NewStringUTF(s.c_str()); }

static jmethodID mid(JNIEnv* e, jobject o, const char* name, const char* sig)
{
  jclass c = e->GetObjectClass(o);
  jmethodID m = e->GetMethodID(c, name, sig);
  e->DeleteLocalRef(c);
  return m;
}

static string callStr(JNIEnv* e, jobject o, const char* name)
{
  return str(e, e->CallObjectMethod(o, mid(e, o, name, "()" STR)));
}

static jobject make(JNIEnv* e, const char* cls, const char* sig, ...)
{
  jclass c = e->FindClass(cls);
  va_list a;
  va_start(a, sig);
  jobject o = e->NewObjectV(c, e->GetMethodID(c, "<init>", sig), a);
  va_end(a);
  e->DeleteLocalRef(c);
  return o;
}

static bool isA(JNIEnv* e, jobject o, const char* cls)
{
  jclass c = e->FindClass(cls);
  bool r = o && e->IsInstanceOf(o, c);
  e->DeleteLocalRef(c);
  return r;
}

static jfieldID fid(JNIEnv* e, jobject o, const char* name, const char* sig)
{
  jclass c = e->GetObjectClass(o);
  jfieldID f = e->GetFieldID(c, name, sig);
  e->DeleteLocalRef(c);
  return f;
}

template <class T> static T* ptr(JNIEnv* e, jobject o)
{
  return (T*) e->GetLongField(o, fid(e, o, "m_cptr", "J"));
}

static void setPtr(JNIEnv* e, jobject o, void* p) { e->SetLongField(o, fid(e, o, "m_cptr", "J"), (jlong) p); }

static jobject field(JNIEnv* e, jobject o, const char* name, const char* sig)
{
  return e->GetObjectField(o, fid(e, o, name, sig));
}

static jobject newList(JNIEnv* e) { return make(e, "java/util/ArrayList", "()V"); }

static void add(JNIEnv* e, jobject list, jobject item)
{
  e->CallBooleanMethod(list, mid(e, list, "add", "(Ljava/lang/Object;)Z"), item);
}

static int size(JNIEnv* e, jobject list) { return list ? e->CallIntMethod(list, mid(e, list, "size", "()I")) : 0; }

static jobject get(JNIEnv* e, jobject list, int i)
{
  return e->CallObjectMethod(list, mid(e, list, "get", "(I)Ljava/lang/Object;"), i);
}

static jobject strings(JNIEnv* e, const vector<string>& items)
{
  jobject list = newList(e);
  for (const string& s : items) add(e, list, jstr(e, s));
  return list;
}

static jobject parseDate(JNIEnv* e, const string& text)
{
  jobject format = make(e, "java/text/SimpleDateFormat", "(" STR ")V", jstr(e, "yyyy-MM-dd"));
  jobject d = e->CallObjectMethod(format, mid(e, format, "parse", "(" STR ")Ljava/util/Date;"), jstr(e, text));
  if (e->ExceptionCheck()) {
    e->ExceptionClear();
    return 0;
  }
  return d;
}

// ---- loggers, trace and errors

struct Logger { jobject ref; bool threadOnly; long thread; };
static vector<Logger> g_loggers;
static bool g_traceCalc = false;

static long threadId() { return syscall(SYS_gettid); }

static void logAll(JNIEnv* e, const string& context, const string& text, const char* severity)
{
  if (g_loggers.empty()) return;
  char host[256] = "";
  gethostname(host, sizeof host - 1);
  jobject info = make(e, DATA "PxLogInfo", "(" STR STR STR "Ljava/util/Date;" STR "JJ)V",
      jstr(e, context), jstr(e, text), jstr(e, severity), make(e, "java/util/Date", "()V"),
      jstr(e, host), (jlong) getpid(), (jlong) threadId());
  vector<Logger> loggers = g_loggers;
  for (Logger& l : loggers) {
    if (l.threadOnly && l.thread != threadId()) continue;
    e->CallVoidMethod(l.ref, mid(e, l.ref, "log", "(L" DATA "PxLogInfo;)V"), info);
    if (e->ExceptionCheck()) e->ExceptionClear();
  }
}

static void raise(JNIEnv* e, const Fail& f, const char* function)
{
  string call = function;
  call = call.substr(0, call.find("__"));
  call = call.substr(call.rfind('_') + 1);
  Err* err = new Err{f.id, f.message + " (in " + call + ")"};
  logAll(e, f.id, err->longDescription, "ERROR");
  jobject x = make(e, PKG "std/PxException", "(" STR ")V", jstr(e, f.message));
  setPtr(e, x, err);
  e->Throw((jthrowable) x);
}

EXPORT(std_PxException, jboolean, wasThrown)(JNIEnv* e, jobject self, jstring id)
{
  Err* err = ptr<Err>(e, self);
  return err && err->id == str(e, id);
}

EXPORT(std_PxException, jstring, getLongDescription)(JNIEnv* e, jobject self)
{
  Err* err = ptr<Err>(e, self);
  return err ? jstr(e, err->longDescription) : 0;
}

EXPORT(std_PxException, void, destruct)(JNIEnv* e, jobject self)
{
  delete ptr<Err>(e, self);
  setPtr(e, self, 0);
}

// ---- XML documents

typedef unique_ptr<xmlDoc, void (*)(xmlDocPtr)> Doc;

static Doc own(xmlDocPtr d, const string& what)
{
  if (!d || !xmlDocGetRootElement(d)) throw Fail{"BadXml", "cannot read or parse " + what};
  return Doc(d, xmlFreeDoc);
}

static const int PARSE = XML_PARSE_NONET | XML_PARSE_NOERROR | XML_PARSE_NOWARNING;

static Doc parseText(const string& text)
{
  return own(xmlReadMemory(text.data(), text.size(), "request.xml", 0, PARSE), "the XML document");
}

static string localPath(string url)
{
  if (url.rfind("file:", 0) == 0) {
    url = url.substr(5);
    if (url.rfind("//", 0) == 0) url = url.substr(2);
  }
  return url;
}

static Doc parseFile(const string& url) { return own(xmlReadFile(localPath(url).c_str(), 0, PARSE), url); }

static string content(xmlNodePtr n)
{
  xmlChar* c = xmlNodeGetContent(n);
  string r = c ? (const char*) c : "";
  xmlFree(c);
  return r;
}

static void each(xmlNodePtr n, const char* name, const function<void(xmlNodePtr)>& f)
{
  for (; n; n = n->next) {
    if (n->type != XML_ELEMENT_NODE) continue;
    if (!strcmp((const char*) n->name, name)) f(n);
    each(n->children, name, f);
  }
}

static string dump(xmlNodePtr n)
{
  xmlBufferPtr b = xmlBufferCreate();
  xmlNodeDump(b, n->doc, n, 0, 0);
  string r = (const char*) xmlBufferContent(b);
  xmlBufferFree(b);
  return r;
}

// An element with its attributes and text: a model element, a table, a resource root.
struct Element
{
  map<string, string> attrs;
  string text;

  string get(const string& name) const
  {
    auto i = attrs.find(name);
    return i == attrs.end() ? "" : i->second;
  }

  jstring java(JNIEnv* e, const string& name) const
  {
    return attrs.count(name) ? jstr(e, get(name)) : 0;
  }
};

static Element readElement(xmlNodePtr n)
{
  Element el;
  for (xmlAttrPtr a = n->properties; a; a = a->next) el.attrs[(const char*) a->name] = content((xmlNodePtr) a);
  el.text = content(n);
  return el;
}

// ---- configuration: initialize, Admin, PxSystem

static Doc g_config(0, xmlFreeDoc);
static map<string, string> g_variables;

HOME(void, initialize)(JNIEnv* e, jobject, jstring xml)
{
  BEGIN
  g_config = parseText(str(e, xml));
  END()
}

static vector<string> configured(JNIEnv* e, jstring unit, jstring variable)
{
  vector<string> found;
  if (!g_config) return found;
  string u = str(e, unit), v = str(e, variable);
  each(xmlDocGetRootElement(g_config.get()), u.c_str(), [&](xmlNodePtr n) {
    each(n->children, v.c_str(), [&](xmlNodePtr m) { found.push_back(content(m)); });
  });
  return found;
}

EXPORT(std_Admin, jstring, getString__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv* e, jclass, jstring unit, jstring variable)
{
  LOCK;
  vector<string> found = configured(e, unit, variable);
  return found.empty() ? 0 : jstr(e, found[0]);
}

EXPORT(std_Admin, jstring, getString__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv* e, jclass, jstring unit, jstring variable, jstring defaultValue)
{
  LOCK;
  vector<string> found = configured(e, unit, variable);
  return found.empty() ? defaultValue : jstr(e, found[0]);
}

EXPORT(std_Admin, jobject, getStringList)(JNIEnv* e, jclass, jstring unit, jstring variable)
{
  LOCK;
  return strings(e, configured(e, unit, variable));
}

EXPORT(std_PxSystem, jstring, getVariable)(JNIEnv* e, jclass, jstring key)
{
  LOCK;
  auto i = g_variables.find(str(e, key));
  return i == g_variables.end() ? 0 : jstr(e, i->second);
}

EXPORT(std_PxSystem, void, setVariable)(JNIEnv* e, jclass, jstring key, jstring value)
{
  LOCK;
  g_variables[str(e, key)] = str(e, value);
}

// ---- deployments and resource selectors

struct Selector { int selection, identification; map<string, string> values; bool hasDate; jlong date; };

struct Deployment
{
  string id, version, entryPoint;
  int type;
  jobject object;
  vector<Element> elements;
  map<string, Selector> selectors;

  const Element* find(const string& elementId) const
  {
    for (const Element& el : elements)
      if (el.get("id") == elementId) return &el;
    return 0;
  }
};

static vector<Deployment*> g_deployments;

static Deployment* findDeployment(const string& id)
{
  for (Deployment* d : g_deployments)
    if (d->id == id) return d;
  return 0;
}

static Deployment* loaded(const string& id)
{
  Deployment* d = findDeployment(id);
  if (!d) throw Fail{"UnknownDeployment", "deployment " + id + " is not loaded"};
  return d;
}

static Deployment* deploymentOf(JNIEnv* e, jobject self) { return loaded(str(e, field(e, self, "m_id", STR))); }

// The deployment followed by the type deployments it uses.
static vector<Deployment*> withTypes(JNIEnv* e, Deployment* d)
{
  vector<Deployment*> all{d};
  jobject used = field(e, d->object, "m_usedTypeDeployments", "Ljava/util/ArrayList;");
  for (int i = 0; i < size(e, used); i++) {
    Deployment* t = findDeployment(str(e, field(e, get(e, used, i), "m_id", STR)));
    if (t) all.push_back(t);
  }
  return all;
}

static const Element* lookup(const vector<Deployment*>& types, const string& id)
{
  for (Deployment* t : types)
    if (const Element* el = t->find(id)) return el;
  return 0;
}

static jobject loadDeployment(JNIEnv* e, const Doc& doc, jobject activeDate, jstring deploymentId, jstring entryPointId)
{
  xmlNodePtr root = xmlDocGetRootElement(doc.get());
  Element top = readElement(root);
  string id = str(e, deploymentId);
  if (top.get("id") != id) throw Fail{"UnknownDeployment", "the document does not hold deployment " + id};
  Deployment* d = new Deployment{id, top.get("version"), str(e, entryPointId),
      top.attrs.count("type") ? atoi(top.get("type").c_str()) : 1, 0};
  jobject roots = newList(e);
  for (xmlNodePtr n = root->children; n; n = n->next) {
    if (n->type != XML_ELEMENT_NODE) continue;
    Element el = readElement(n);
    if (!strcmp((const char*) n->name, "Element")) d->elements.push_back(el);
    if (!strcmp((const char*) n->name, "ExternalResourceRoot"))
      add(e, roots, make(e, DATA "PxExternalResourceRoot", "(" STR STR ")V", el.java(e, "id"), el.java(e, "name")));
  }
  jobject o = make(e, CALC "PxDeploymentImpl", "(" STR STR STR "Ljava/util/Date;Ljava/util/Date;I)V",
      deploymentId, top.java(e, "name"), top.java(e, "version"), activeDate,
      parseDate(e, top.get("expiryDate")), d->type);
  e->SetObjectField(o, fid(e, o, "m_usedTypeDeployments", "Ljava/util/ArrayList;"), newList(e));
  e->SetObjectField(o, fid(e, o, "m_externalResourceRoots", "Ljava/util/ArrayList;"), roots);
  d->object = e->NewGlobalRef(o);
  for (Deployment*& old : g_deployments) {
    if (old->id != id) continue;
    e->DeleteGlobalRef(old->object);
    delete old;
    old = d;
    return o;
  }
  g_deployments.push_back(d);
  return o;
}

HOME(jobject, loadDeploymentPackage)(JNIEnv* e, jobject, jstring xml, jobject activeDate, jstring id, jstring entryPoint)
{
  BEGIN
  return loadDeployment(e, parseText(str(e, xml)), activeDate, id, entryPoint);
  END(0)
}

HOME(jobject, loadDeploymentObject)(JNIEnv* e, jobject, jstring url, jobject activeDate, jstring id, jstring entryPoint)
{
  BEGIN
  return loadDeployment(e, parseFile(str(e, url)), activeDate, id, entryPoint);
  END(0)
}

HOME(void, unloadDeploymentPackages)(JNIEnv* e, jobject)
{
  BEGIN
  for (Deployment* d : g_deployments) {
    e->DeleteGlobalRef(d->object);
    delete d;
  }
  g_deployments.clear();
  END()
}

HOME(jobject, getDeployments)(JNIEnv* e, jobject)
{
  BEGIN
  jobject list = newList(e);
  for (Deployment* d : g_deployments) add(e, list, d->object);
  return list;
  END(0)
}

DEPLOYMENT(jobject, usedTypeDeployments)(JNIEnv* e, jobject self)
{
  return field(e, self, "m_usedTypeDeployments", "Ljava/util/ArrayList;");
}

DEPLOYMENT(jobject, externalResourceRoots)(JNIEnv* e, jobject self)
{
  return field(e, self, "m_externalResourceRoots", "Ljava/util/ArrayList;");
}

DEPLOYMENT(void, addTypeDeployment)(JNIEnv* e, jobject self, jobject other)
{
  BEGIN
  jobject used = field(e, self, "m_usedTypeDeployments", "Ljava/util/ArrayList;");
  if (!e->CallBooleanMethod(used, mid(e, used, "contains", "(Ljava/lang/Object;)Z"), other)) add(e, used, other);
  END()
}

DEPLOYMENT(void, removeTypeDeployment)(JNIEnv* e, jobject self, jobject other)
{
  BEGIN
  jobject used = field(e, self, "m_usedTypeDeployments", "Ljava/util/ArrayList;");
  e->CallBooleanMethod(used, mid(e, used, "remove", "(Ljava/lang/Object;)Z"), other);
  END()
}

DEPLOYMENT(void, optimize)(JNIEnv*, jobject) {}

static string rootId(JNIEnv* e, jobject root) { return callStr(e, root, "id"); }

DEPLOYMENT(jobject, getResourceSelector)(JNIEnv* e, jobject self, jobject root)
{
  BEGIN
  Deployment* d = deploymentOf(e, self);
  auto i = d->selectors.find(rootId(e, root));
  if (i == d->selectors.end()) return 0;
  jclass c = e->FindClass(DATA "PxResourceSelector");
  jobject o = e->AllocObject(c);
  setPtr(e, o, new Selector(i->second));
  return o;
  END(0)
}

DEPLOYMENT(void, setResourceSelector)(JNIEnv* e, jobject self, jobject root, jobject selector)
{
  BEGIN
  deploymentOf(e, self)->selectors[rootId(e, root)] = *ptr<Selector>(e, selector);
  END()
}

DEPLOYMENT(void, resetResourceSelector)(JNIEnv* e, jobject self, jobject root)
{
  BEGIN
  deploymentOf(e, self)->selectors.erase(rootId(e, root));
  END()
}

static void construct(JNIEnv* e, jobject self, int selection, int identification, jstring key, jstring version, jobject date)
{
  Selector* s = new Selector{selection, identification, {}, date != 0, 0};
  if (key) s->values[identification ? "id" : "name"] = str(e, key);
  if (version) s->values["version"] = str(e, version);
  if (date) s->date = e->CallLongMethod(date, mid(e, date, "getTime", "()J"));
  setPtr(e, self, s);
}

SELECTOR(void, constructForName)(JNIEnv* e, jobject self, jstring n) { construct(e, self, 1, 0, n, 0, 0); }
SELECTOR(void, constructForId)(JNIEnv* e, jobject self, jstring id) { construct(e, self, 1, 1, id, 0, 0); }
SELECTOR(void, constructForNameAndVersion)(JNIEnv* e, jobject self, jstring n, jstring v) { construct(e, self, 0, 0, n, v, 0); }
SELECTOR(void, constructForIdAndVersion)(JNIEnv* e, jobject self, jstring id, jstring v) { construct(e, self, 0, 1, id, v, 0); }
SELECTOR(void, constructForNameAndDate)(JNIEnv* e, jobject self, jstring n, jobject d) { construct(e, self, 2, 0, n, 0, d); }
SELECTOR(void, constructForIdAndDate)(JNIEnv* e, jobject self, jstring id, jobject d) { construct(e, self, 2, 1, id, 0, d); }

SELECTOR(void, construct)(JNIEnv* e, jobject self, jobject other) { setPtr(e, self, new Selector(*ptr<Selector>(e, other))); }

SELECTOR(void, destruct)(JNIEnv* e, jobject self)
{
  delete ptr<Selector>(e, self);
  setPtr(e, self, 0);
}

SELECTOR(jobject, selectionType)(JNIEnv* e, jobject self)
{
  return make(e, DATA "PxResourceSelectionType", "(I)V", ptr<Selector>(e, self)->selection);
}

SELECTOR(jobject, identificationType)(JNIEnv* e, jobject self)
{
  return make(e, DATA "PxResourceIdentificationType", "(I)V", ptr<Selector>(e, self)->identification);
}

static jstring selected(JNIEnv* e, jobject self, const char* key)
{
  Selector* s = ptr<Selector>(e, self);
  return s->values.count(key) ? jstr(e, s->values[key]) : 0;
}

SELECTOR(jstring, deploymentName)(JNIEnv* e, jobject self) { return selected(e, self, "name"); }
SELECTOR(jstring, deploymentId)(JNIEnv* e, jobject self) { return selected(e, self, "id"); }
SELECTOR(jstring, version)(JNIEnv* e, jobject self) { return selected(e, self, "version"); }

SELECTOR(jobject, date)(JNIEnv* e, jobject self)
{
  Selector* s = ptr<Selector>(e, self);
  return s->hasDate ? make(e, "java/util/Date", "(J)V", s->date) : 0;
}

// ---- sessions

struct Cached { jobject value; bool filtered, marked; };
struct Session { string deployment; bool closed; map<pair<string, string>, Cached> cache; };
struct Recorder { string name; vector<string> lines; };
static set<Session*> g_sessions;

// Drops the entries that which picks, or every entry when it is not given.
static void dropCache(JNIEnv* e, Session* s, const function<bool(const pair<string, string>&, Cached&)>& which = 0)
{
  for (auto i = s->cache.begin(); i != s->cache.end();) {
    if (which && !which(i->first, i->second)) {
      ++i;
      continue;
    }
    if (i->second.value) e->DeleteGlobalRef(i->second.value);
    i = s->cache.erase(i);
  }
}

static void clearAllCaches(JNIEnv* e)
{
  for (Session* s : g_sessions) dropCache(e, s);
}

static jobject createSession(JNIEnv* e, jstring id, jobject store, jobject recorder)
{
  loaded(str(e, id));
  jobject o = recorder
      ? make(e, CALC "PxCalculatorSessionImpl", "(L" CALC "spec/InstanceStore;L" CALC "spec/PxRecorder;)V", store, recorder)
      : make(e, CALC "PxCalculatorSessionImpl", "(L" CALC "spec/InstanceStore;)V", store);
  Session* s = new Session{str(e, id), false};
  g_sessions.insert(s);
  setPtr(e, o, s);
  return o;
}

HOME(jobject, createCalculatorSession__Ljava_lang_String_2Ljava_lang_String_2Ljava_util_Date_2Lcom_pelroro_productxpress_calculator_spec_InstanceStore_2)(
    JNIEnv* e, jobject, jstring id, jstring, jobject, jobject store)
{
  BEGIN
  return createSession(e, id, store, 0);
  END(0)
}

HOME(jobject, createCalculatorSession__Ljava_lang_String_2Ljava_lang_String_2Ljava_util_Date_2Lcom_pelroro_productxpress_calculator_spec_InstanceStore_2Lcom_pelroro_productxpress_calculator_spec_PxRecorder_2)(
    JNIEnv* e, jobject, jstring id, jstring, jobject, jobject store, jobject recorder)
{
  BEGIN
  return createSession(e, id, store, recorder);
  END(0)
}

// What one call on a session works with.
struct Ctx
{
  JNIEnv* e;
  jobject self;
  Session* s;
  Deployment* d;
  jobject store;
  vector<Deployment*> types;

  const Element* element(const string& id)
  {
    const Element* el = lookup(types, id);
    if (!el) throw Fail{"UnknownElement", "unknown model element " + id};
    return el;
  }

  vector<const Element*> elements()
  {
    vector<const Element*> all;
    for (Deployment* t : types)
      for (const Element& el : t->elements) all.push_back(&el);
    return all;
  }
};

static Ctx ctx(JNIEnv* e, jobject self)
{
  Session* s = ptr<Session>(e, self);
  if (s->closed) throw Fail{"SessionClosed", "the session is closed"};
  Deployment* d = loaded(s->deployment);
  return Ctx{e, self, s, d, field(e, self, "m_instanceStore", "L" CALC "spec/InstanceStore;"), withTypes(e, d)};
}

static void addParameter(JNIEnv* e, jobject parameters, const string& name, const string& value)
{
  add(e, parameters, make(e, DATA "PxMessageParameter", "(" STR STR ")V", jstr(e, name), jstr(e, value)));
}

// A store callback that threw becomes a PxUserException.
static void storeCheck(Ctx& c, jobject ref, const char* name, const string& value)
{
  JNIEnv* e = c.e;
  jthrowable t = e->ExceptionOccurred();
  if (!t) return;
  e->ExceptionClear();
  jobject message = e->CallObjectMethod(t, mid(e, t, "getMessage", "()" STR));
  jobject parameters = make(e, "java/util/Vector", "()V");
  addParameter(e, parameters, name, value);
  e->Throw((jthrowable) make(e, DATA "PxUserException", "(" STR STR "Ljava/util/Vector;)V",
      message, jstr(e, callStr(e, ref, "toString")), parameters));
  throw Pending{};
}

static jobject makeValue(JNIEnv* e, const string& type, const string& text)
{
  jclass c = e->FindClass(VAL "PxCalcValue");
#define FACTORY(name, sig, arg) e->CallStaticObjectMethod(c, e->GetStaticMethodID(c, name, "(" sig ")L" VAL "PxCalcValue;"), arg)
  jobject v = 0;
  if (type == "Integer") v = FACTORY("createIntegerValue", "I", (jint) atoi(text.c_str()));
  if (type == "Real") {
    jobject x = make(e, "java/math/BigDecimal", "(" STR ")V", jstr(e, text));
    if (!e->ExceptionCheck()) v = FACTORY("createRealValue", "Ljava/math/BigDecimal;", x);
  }
  if (type == "String") v = FACTORY("createStringValue", STR, jstr(e, text));
  if (type == "Boolean") v = FACTORY("createBooleanValue", "Z", (jboolean) (text == "true"));
  if (type == "Date") {
    jobject d = parseDate(e, text);
    if (d) v = FACTORY("createDateValue", "Ljava/util/Date;", d);
  }
  if (e->ExceptionCheck()) e->ExceptionClear();
  return v;
}

static jobject cache(Ctx& c, const string& iid, const string& fid, jobject value, bool filtered)
{
  c.s->cache[{iid, fid}] = Cached{value ? c.e->NewGlobalRef(value) : 0, filtered, false};
  return value;
}

static jobject valueOf(Ctx& c, jobject values, const string& iid, const string& fid, int depth)
{
  JNIEnv* e = c.e;
  const Element* el = c.element(fid);
  for (int i = 0; i < size(e, values); i++) {
    jobject fv = get(e, values, i);
    if (!isA(e, fv, DATA "PxFeatureValue")) continue;
    jobject ref = e->CallObjectMethod(fv, mid(e, fv, "getFeatureRef", "()L" DATA "PxFeatureRef;"));
    if (callStr(e, ref, "instanceId") == iid && callStr(e, ref, "featureId") == fid)
      return e->CallObjectMethod(fv, mid(e, fv, "getValue", "()L" VAL "PxCalcValue;"));
  }
  auto hit = c.s->cache.find({iid, fid});
  if (hit != c.s->cache.end()) return hit->second.value ? e->NewLocalRef(hit->second.value) : 0;
  jobject ref = make(e, DATA "PxFeatureRef", "(" STR STR ")V", jstr(e, iid), jstr(e, fid));
  jobject found = e->CallObjectMethod(c.store, mid(e, c.store, "getValues", "(L" DATA "PxFeatureRef;)Ljava/util/ArrayList;"), ref);
  storeCheck(c, ref, "feature", fid);
  for (int i = 0; i < size(e, found); i++) {
    jobject v = get(e, found, i);
    if (isA(e, v, VAL "PxCalcValue")) return cache(c, iid, fid, v, false);
  }
  if (el->attrs.count("table") && depth < 32) {
    jobject filter = make(e, "java/util/HashMap", "()V");
    string names = el->get("filter") + " ";
    for (size_t at = 0, end; (end = names.find(' ', at)) != string::npos; at = end + 1) {
      if (end == at) continue;
      string name = names.substr(at, end - at);
      e->CallObjectMethod(filter, mid(e, filter, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"),
          jstr(e, name), valueOf(c, values, iid, name, depth + 1));
    }
    jobject data = e->CallObjectMethod(c.store, mid(e, c.store, "getFilteredData", "(" STR STR "Ljava/util/Map;)L" DATA "PxFilteredData;"),
        el->java(e, "table"), jstr(e, c.d->entryPoint), filter);
    storeCheck(c, ref, "feature", fid);
    if (data && e->CallBooleanMethod(data, mid(e, data, "isValid", "()Z")))
      return cache(c, iid, fid, e->CallObjectMethod(data, mid(e, data, "getValue", "()L" VAL "PxCalcValue;")), true);
  }
  jobject v = el->attrs.count("defaultValue") ? makeValue(e, el->get("dataType"), el->get("defaultValue")) : 0;
  return v ? cache(c, iid, fid, v, false) : 0;
}

static jobject calculate(Ctx& c, jobject ref, jobject values)
{
  JNIEnv* e = c.e;
  jobject v = valueOf(c, values, callStr(e, ref, "instanceId"), callStr(e, ref, "featureId"), 0);
  jobject fv = make(e, DATA "PxFeatureValue", "(L" DATA "PxFeatureRef;L" VAL "PxCalcValue;)V", ref, v);
  if (g_traceCalc) logAll(e, "TRACE-CALC", callStr(e, fv, "toString"), "TRACE");
  return fv;
}

static void record(Ctx& c, const string& line)
{
  jobject r = field(c.e, c.self, "m_recorder", "L" CALC "spec/PxRecorder;");
  if (isA(c.e, r, CALC "PxRecorderImpl")) ptr<Recorder>(c.e, r)->lines.push_back(line);
}

SESSION(jobject, calculateValues)(JNIEnv* e, jobject self, jobject refs, jobject values)
{
  BEGIN
  Ctx c = ctx(e, self);
  jobject result = newList(e);
  for (int i = 0; i < size(e, refs); i++) add(e, result, calculate(c, get(e, refs, i), values));
  record(c, "calculate " + to_string(size(e, refs)));
  return result;
  END(0)
}

SESSION(jobject, calculateValue)(JNIEnv* e, jobject self, jobject ref, jobject refs, jobject values)
{
  BEGIN
  Ctx c = ctx(e, self);
  for (int i = 0; i < size(e, refs); i++) calculate(c, get(e, refs, i), values);
  jobject result = calculate(c, ref, values);
  record(c, "calculate " + to_string(size(e, refs) + 1));
  return result;
  END(0)
}

SESSION(jobject, validate)(JNIEnv* e, jobject self, jobject ref)
{
  BEGIN
  Ctx c = ctx(e, self);
  string iid = callStr(e, ref, "instanceId"), vid = callStr(e, ref, "validationId");
  const Element* el = c.element(vid);
  string feature = el->get("feature");
  jobject result = newList(e);
  if (valueOf(c, 0, iid, feature, 0)) return result;
  jobject parameters = make(e, "java/util/Vector", "()V");
  addParameter(e, parameters, "instance", iid);
  addParameter(e, parameters, "feature", feature);
  add(e, result, make(e, DATA "PxValidationMessage", "(" STR STR STR "I" STR "Ljava/util/Vector;)V",
      jstr(e, vid), jstr(e, c.d->version), el->java(e, "name"), (jint) atoi(el->get("severity").c_str()),
      jstr(e, el->text), parameters));
  return result;
  END(0)
}

static void mark(JNIEnv* e, jobject self, const function<bool(const pair<string, string>&, const Cached&)>& which)
{
  Ctx c = ctx(e, self);
  for (auto& entry : c.s->cache)
    if (which(entry.first, entry.second)) entry.second.marked = true;
}

static void markInstance(JNIEnv* e, jobject self, const string& id)
{
  mark(e, self, [&](const pair<string, string>& key, const Cached&) { return key.first == id; });
}

SESSION(void, invalidateInstance)(JNIEnv* e, jobject self, jstring iid)
{
  BEGIN
  markInstance(e, self, str(e, iid));
  END()
}

SESSION(void, invalidateFeature)(JNIEnv* e, jobject self, jobject ref)
{
  BEGIN
  pair<string, string> id{callStr(e, ref, "instanceId"), callStr(e, ref, "featureId")};
  mark(e, self, [&](const pair<string, string>& key, const Cached&) { return key == id; });
  END()
}

SESSION(void, invalidateLink)(JNIEnv* e, jobject self, jobject link)
{
  BEGIN
  markInstance(e, self, callStr(e, link, "instanceId"));
  END()
}

SESSION(void, invalidateAllFilteredData)(JNIEnv* e, jobject self)
{
  BEGIN
  mark(e, self, [](const pair<string, string>&, const Cached& entry) { return entry.filtered; });
  END()
}

SESSION(void, endInvalidation)(JNIEnv* e, jobject self)
{
  BEGIN
  dropCache(e, ctx(e, self).s, [](const pair<string, string>&, Cached& entry) { return entry.marked; });
  END()
}

SESSION(void, closeSession)(JNIEnv* e, jobject self)
{
  BEGIN
  Session* s = ctx(e, self).s;
  dropCache(e, s);
  s->closed = true;
  END()
}

SESSION(void, destruct)(JNIEnv* e, jobject self)
{
  LOCK;
  Session* s = ptr<Session>(e, self);
  if (!s) return;
  dropCache(e, s);
  g_sessions.erase(s);
  delete s;
  setPtr(e, self, 0);
}

SESSION(void, recordMarker)(JNIEnv* e, jobject self, jstring marker)
{
  BEGIN
  Ctx c = ctx(e, self);
  record(c, "marker " + str(e, marker));
  END()
}

SESSION(jstring, getId)(JNIEnv* e, jobject self, jstring iid)
{
  BEGIN
  Ctx c = ctx(e, self);
  jobject id = e->CallObjectMethod(c.store, mid(e, c.store, "getDefinition", "(" STR ")" STR), iid);
  if (e->ExceptionCheck()) {
    e->ExceptionClear();
    return 0;
  }
  return (jstring) id;
  END(0)
}

// ---- model lookups

#define STRING_LOOKUP(m) \
  SESSION(jstring, m)(JNIEnv* e, jobject self, jstring id) \
  { \
    BEGIN \
    return ctx(e, self).element(str(e, id))->java(e, #m); \
    END(0) \
  }
#define BOOLEAN_LOOKUP(m) \
  SESSION(jboolean, m)(JNIEnv* e, jobject self, jstring id) \
  { \
    BEGIN \
    return ctx(e, self).element(str(e, id))->get(#m) == "true"; \
    END(false) \
  }

STRING_LOOKUP(aggregatedLink)
STRING_LOOKUP(aggregationType)
STRING_LOOKUP(componentID)
STRING_LOOKUP(componentType)
STRING_LOOKUP(creationDate)
STRING_LOOKUP(dataType)
STRING_LOOKUP(defaultValue)
STRING_LOOKUP(documentation)
STRING_LOOKUP(linkMultiplicity)
STRING_LOOKUP(linkType)
STRING_LOOKUP(mappingPath)
STRING_LOOKUP(mapResultParameterName)
STRING_LOOKUP(navigationName)
STRING_LOOKUP(name)
STRING_LOOKUP(reduceResultParameterName)
STRING_LOOKUP(remoteMappingMode)
STRING_LOOKUP(shortName)
STRING_LOOKUP(symbol)
STRING_LOOKUP(table)
STRING_LOOKUP(tagValue)
STRING_LOOKUP(text)
STRING_LOOKUP(typeExtension)
STRING_LOOKUP(valueDomain)
STRING_LOOKUP(valueSourceType)
STRING_LOOKUP(versionNumber)
STRING_LOOKUP(visibility)
BOOLEAN_LOOKUP(allowsSubtypes)
BOOLEAN_LOOKUP(isAbstract)
BOOLEAN_LOOKUP(isDeferred)
BOOLEAN_LOOKUP(isExternal)
BOOLEAN_LOOKUP(isFinal)
BOOLEAN_LOOKUP(isInstantiable)
BOOLEAN_LOOKUP(isMandatory)
BOOLEAN_LOOKUP(isMappedHere)
BOOLEAN_LOOKUP(isPartial)
BOOLEAN_LOOKUP(isResourceRootCandidate)
BOOLEAN_LOOKUP(isTimeDependent)
BOOLEAN_LOOKUP(isEntered)
BOOLEAN_LOOKUP(overrides)

SESSION(jstring, tablePropertyValue)(JNIEnv* e, jobject self, jstring id, jstring property)
{
  BEGIN
  return ctx(e, self).element(str(e, id))->java(e, str(e, property));
  END(0)
}

static bool inherits(Ctx& c, const string& type, const string& supertype)
{
  string t = c.element(type)->get("supertype");
  for (int steps = 0; !t.empty() && steps < 100; steps++) {
    if (t == supertype) return true;
    const Element* el = lookup(c.types, t);
    t = el ? el->get("supertype") : "";
  }
  return false;
}

SESSION(jboolean, isInherited)(JNIEnv* e, jobject self, jstring type, jstring supertype)
{
  BEGIN
  Ctx c = ctx(e, self);
  return inherits(c, str(e, type), str(e, supertype));
  END(false)
}

SESSION(jobject, subtypesOf)(JNIEnv* e, jobject self, jstring id)
{
  BEGIN
  Ctx c = ctx(e, self);
  string type = c.element(str(e, id))->get("id");
  vector<string> found;
  for (const Element* el : c.elements())
    if (el->get("supertype") == type) found.push_back(el->get("id"));
  return strings(e, found);
  END(0)
}

SESSION(jobject, instantiables)(JNIEnv* e, jobject self)
{
  BEGIN
  Ctx c = ctx(e, self);
  vector<string> found;
  for (const Element* el : c.elements())
    if (el->get("isInstantiable") == "true") found.push_back(el->get("id"));
  return strings(e, found);
  END(0)
}

SESSION(jobject, instantiable)(JNIEnv* e, jobject self, jstring typeId)
{
  BEGIN
  Ctx c = ctx(e, self);
  string type = c.element(str(e, typeId))->get("id");
  vector<string> found;
  for (const Element* el : c.elements()) {
    string id = el->get("id");
    if (el->get("isInstantiable") == "true" && (id == type || inherits(c, id, type))) found.push_back(id);
  }
  return strings(e, found);
  END(0)
}

static jobject evaluate(Ctx& c, const string& iid, const string& path)
{
  JNIEnv* e = c.e;
  vector<string> reached{iid};
  string rest = path + "/";
  for (size_t at = 0, end; (end = rest.find('/', at)) != string::npos; at = end + 1) {
    if (end == at) continue;
    string link = rest.substr(at, end - at);
    vector<string> next;
    for (const string& instance : reached) {
      jobject ref = make(e, DATA "PxLinkRef", "(" STR STR ")V", jstr(e, instance), jstr(e, link));
      jobject children = e->CallObjectMethod(c.store, mid(e, c.store, "getChildren", "(L" DATA "PxLinkRef;)Ljava/util/ArrayList;"), ref);
      storeCheck(c, ref, "link", link);
      for (int i = 0; i < size(e, children); i++) next.push_back(callStr(e, get(e, children, i), "toString"));
    }
    reached = next;
  }
  return strings(e, reached);
}

SESSION(jobject, evaluatePath)(JNIEnv* e, jobject self, jstring iid, jstring path)
{
  BEGIN
  Ctx c = ctx(e, self);
  return evaluate(c, str(e, iid), str(e, path));
  END(0)
}

SESSION(jobject, navigationList)(JNIEnv* e, jobject self, jstring navigationId, jstring iid)
{
  BEGIN
  Ctx c = ctx(e, self);
  return evaluate(c, str(e, iid), c.element(str(e, navigationId))->get("path"));
  END(0)
}

SESSION(jboolean, isEntryPoint)(JNIEnv* e, jobject self, jstring deploymentId)
{
  BEGIN
  ctx(e, self);
  Deployment* d = findDeployment(str(e, deploymentId));
  return d && d->type == 1;
  END(false)
}

SESSION(jstring, entryPoint)(JNIEnv* e, jobject self)
{
  BEGIN
  return jstr(e, ctx(e, self).d->entryPoint);
  END(0)
}

// ---- recorder

HOME(jobject, createRecorder)(JNIEnv* e, jobject, jstring name)
{
  BEGIN
  string n = str(e, name);
  if (n.find_first_of("/\\") != string::npos) throw Fail{"BadName", "a recorder name holds no path separator: " + n};
  jobject o = make(e, CALC "PxRecorderImpl", "()V");
  setPtr(e, o, new Recorder{n});
  return o;
  END(0)
}

EXPORT(calculator_PxRecorderImpl, void, stop)(JNIEnv* e, jobject self)
{
  LOCK;
  Recorder* r = ptr<Recorder>(e, self);
  ofstream out(r->name + ".rec");
  for (const string& line : r->lines) out << line << "\n";
}

EXPORT(calculator_PxRecorderImpl, void, destruct)(JNIEnv* e, jobject self)
{
  LOCK;
  delete ptr<Recorder>(e, self);
  setPtr(e, self, 0);
}

// ---- external table data, cache, trace, loggers

struct Table { Element el; string dbSpec; };
static vector<Table> g_tables;

static Table* deployedTable(const string& id)
{
  for (Table& t : g_tables)
    if (t.el.get("id") == id) return &t;
  return 0;
}

static void deployTable(JNIEnv* e, jstring url, jboolean updateCache, jstring tableName, jstring columnName)
{
  Doc doc = parseFile(str(e, url));
  Table t{readElement(xmlDocGetRootElement(doc.get())), ""};
  t.dbSpec = tableName ? str(e, tableName) + (columnName ? "." + str(e, columnName) : "") : t.el.get("id");
  if (Table* old = deployedTable(t.el.get("id"))) *old = t;
  else g_tables.push_back(t);
  if (updateCache) clearAllCaches(e);
}

HOME(void, deployExternalTableData__Ljava_lang_String_2Z)(JNIEnv* e, jobject, jstring url, jboolean update)
{
  BEGIN
  deployTable(e, url, update, 0, 0);
  END()
}

HOME(void, deployExternalTableData__Ljava_lang_String_2ZLjava_lang_String_2I)(JNIEnv* e, jobject, jstring url, jboolean update, jstring table, jint)
{
  BEGIN
  deployTable(e, url, update, table, 0);
  END()
}

HOME(void, deployExternalTableData__Ljava_lang_String_2ZLjava_lang_String_2Ljava_lang_String_2I)(JNIEnv* e, jobject, jstring url, jboolean update, jstring table, jstring column, jint)
{
  BEGIN
  deployTable(e, url, update, table, column);
  END()
}

static Table* knownTable(const string& id)
{
  Table* t = deployedTable(id);
  if (!t) throw Fail{"UnknownTable", "table " + id + " is not deployed"};
  return t;
}

HOME(void, updateExternalTableData)(JNIEnv* e, jobject, jstring url)
{
  BEGIN
  Doc doc = parseFile(str(e, url));
  Element el = readElement(xmlDocGetRootElement(doc.get()));
  knownTable(el.get("id"))->el = el;
  END()
}

HOME(void, removeExternalTableData)(JNIEnv* e, jobject, jstring id)
{
  BEGIN
  Table* t = knownTable(str(e, id));
  g_tables.erase(g_tables.begin() + (t - &g_tables[0]));
  END()
}

HOME(jobject, deployedExternalTableDataInfo)(JNIEnv* e, jobject)
{
  BEGIN
  jobject list = newList(e);
  for (Table& t : g_tables)
    add(e, list, make(e, DATA "PxExternalTableDataInfo", "(" STR STR STR STR "ZZI)V",
        t.el.java(e, "name"), t.el.java(e, "id"), t.el.java(e, "documentation"), jstr(e, t.dbSpec),
        (jboolean) true, (jboolean) (t.el.get("preload") == "true"), (jint) atoi(t.el.get("cacheSize").c_str())));
  return list;
  END(0)
}

HOME(void, clearGlobalCalculatorCache)(JNIEnv* e, jobject)
{
  BEGIN
  clearAllCaches(e);
  END()
}

HOME(void, setTrace)(JNIEnv* e, jobject, jstring spec)
{
  BEGIN
  g_traceCalc = g_traceCalc || str(e, spec).find("TRACE-CALC") != string::npos;
  END()
}

static void addLogger(JNIEnv* e, jobject logger, bool threadOnly)
{
  LOCK;
  g_loggers.push_back(Logger{e->NewGlobalRef(logger), threadOnly, threadId()});
}

HOME(void, addLogger)(JNIEnv* e, jobject, jobject logger) { addLogger(e, logger, false); }
HOME(void, addLoggerForCurrentThread)(JNIEnv* e, jobject, jobject logger) { addLogger(e, logger, true); }

static void removeLoggers(JNIEnv* e, jobject logger)
{
  LOCK;
  for (auto i = g_loggers.begin(); i != g_loggers.end();) {
    if (logger && !e->IsSameObject(i->ref, logger)) {
      ++i;
      continue;
    }
    e->DeleteGlobalRef(i->ref);
    i = g_loggers.erase(i);
  }
}

HOME(void, removeLogger)(JNIEnv* e, jobject, jobject logger) { removeLoggers(e, logger); }
HOME(void, removeAllLoggers)(JNIEnv* e, jobject) { removeLoggers(e, 0); }

// ---- push calculator

static Doc calculateResponse(JNIEnv* e, xmlDocPtr request)
{
  string id = readElement(xmlDocGetRootElement(request)).get("deployment");
  vector<Deployment*> types = id.empty() ? vector<Deployment*>() : withTypes(e, loaded(id));
  map<pair<string, string>, string> assigned;
  each(xmlDocGetRootElement(request), "ValueAssignment", [&](xmlNodePtr n) {
    Element a = readElement(n);
    assigned[{a.get("instance"), a.get("feature")}] = a.text;
  });
  Doc out(xmlNewDoc(BAD_CAST "1.0"), xmlFreeDoc);
  xmlNodePtr response = xmlNewNode(0, BAD_CAST "CalculateResponse");
  xmlDocSetRootElement(out.get(), response);
  each(xmlDocGetRootElement(request), "Calculate", [&](xmlNodePtr n) {
    Element c = readElement(n);
    auto i = assigned.find({c.get("instance"), c.get("feature")});
    const Element* el = lookup(types, c.get("feature"));
    string text = i != assigned.end() ? i->second : el ? el->get("defaultValue") : "";
    xmlNodePtr v = xmlNewTextChild(response, 0, BAD_CAST "Value", BAD_CAST text.c_str());
    xmlNewProp(v, BAD_CAST "instance", BAD_CAST c.get("instance").c_str());
    xmlNewProp(v, BAD_CAST "feature", BAD_CAST c.get("feature").c_str());
  });
  return out;
}

static Doc applyStylesheet(JNIEnv* e, jstring url, jstring baseUrl, xmlDocPtr input, jobject parameters, jstring xsltNamespace, jstring linkInfo)
{
  string path = str(e, url);
  if (baseUrl) {
    xmlChar* resolved = xmlBuildURI(BAD_CAST path.c_str(), BAD_CAST str(e, baseUrl).c_str());
    if (resolved) path = (const char*) resolved;
    xmlFree(resolved);
  }
  vector<string> values;
  if (parameters) {
    jobject entries = e->CallObjectMethod(parameters, mid(e, parameters, "entrySet", "()Ljava/util/Set;"));
    jobject it = e->CallObjectMethod(entries, mid(e, entries, "iterator", "()Ljava/util/Iterator;"));
    while (e->CallBooleanMethod(it, mid(e, it, "hasNext", "()Z"))) {
      jobject entry = e->CallObjectMethod(it, mid(e, it, "next", "()Ljava/lang/Object;"));
      values.push_back(callStr(e, e->CallObjectMethod(entry, mid(e, entry, "getKey", "()Ljava/lang/Object;")), "toString"));
      values.push_back(callStr(e, e->CallObjectMethod(entry, mid(e, entry, "getValue", "()Ljava/lang/Object;")), "toString"));
    }
  }
  if (xsltNamespace) values.insert(values.end(), {"xsltNamespace", str(e, xsltNamespace)});
  if (linkInfo) values.insert(values.end(), {"linkInfo", str(e, linkInfo)});
  vector<const char*> params;
  for (const string& v : values) params.push_back(v.c_str());
  params.push_back(0);
  xsltStylesheetPtr style = xsltParseStylesheetFile(BAD_CAST localPath(path).c_str());
  if (!style) throw Fail{"BadXml", "cannot read or parse the stylesheet " + path};
  xsltTransformContextPtr context = xsltNewTransformContext(style, input);
  xsltQuoteUserParams(context, params.data());
  xmlDocPtr result = xsltApplyStylesheetUser(style, input, 0, 0, 0, context);
  xsltFreeTransformContext(context);
  xsltFreeStylesheet(style);
  if (!result) throw Fail{"BadXml", "the stylesheet " + path + " failed"};
  return Doc(result, xmlFreeDoc);
}

// A new document whose root, named name, holds a copy of the stylesheet's result.
static string answer(const char* name, Doc* calculated, const char* wrapper, const Doc& result)
{
  Doc out(xmlNewDoc(BAD_CAST "1.0"), xmlFreeDoc);
  xmlNodePtr root = xmlNewNode(0, BAD_CAST name);
  xmlDocSetRootElement(out.get(), root);
  if (calculated) xmlAddChild(root, xmlDocCopyNode(xmlDocGetRootElement(calculated->get()), out.get(), 1));
  xmlNodePtr holder = wrapper ? xmlNewChild(root, 0, BAD_CAST wrapper, 0) : root;
  xmlAddChildList(holder, xmlDocCopyNodeList(out.get(), result->children));
  return dump(root);
}

PUSH(jstring, calculate)(JNIEnv* e, jobject, jstring request)
{
  BEGIN
  Doc in = parseText(str(e, request));
  return jstr(e, dump(xmlDocGetRootElement(calculateResponse(e, in.get()).get())));
  END(0)
}

PUSH(jstring, transform)(JNIEnv* e, jobject, jstring url, jstring request, jobject parameters, jstring xsltNamespace, jstring linkInfo, jstring baseUrl)
{
  BEGIN
  Doc in = parseText(str(e, request));
  return jstr(e, answer("TransformResponse", 0, 0, applyStylesheet(e, url, baseUrl, in.get(), parameters, xsltNamespace, linkInfo)));
  END(0)
}

PUSH(jstring, calculateAndTransform)(JNIEnv* e, jobject, jstring request, jstring url, jobject parameters)
{
  BEGIN
  Doc in = parseText(str(e, request));
  Doc calculated = calculateResponse(e, in.get());
  Doc result = applyStylesheet(e, url, 0, calculated.get(), parameters, 0, 0);
  return jstr(e, answer("CalculateAndTransformResponse", &calculated, "StylesheetResult", result));
  END(0)
}

PUSH(jstring, transformCalculateAndTransform)(JNIEnv* e, jobject, jstring xsltBase, jstring languageXml, jobject parameters1,
    jstring url, jobject parameters2, jstring xsltNamespace, jstring linkInfo, jstring baseUrl)
{
  BEGIN
  Doc language = parseText(str(e, languageXml));
  Doc request = applyStylesheet(e, xsltBase, baseUrl, language.get(), parameters1, 0, 0);
  if (!xmlDocGetRootElement(request.get())) throw Fail{"BadXml", "the language stylesheet gave no calculate request"};
  Doc calculated = calculateResponse(e, request.get());
  Doc result = applyStylesheet(e, url, baseUrl, calculated.get(), parameters2, xsltNamespace, linkInfo);
  return jstr(e, answer("CalculateAndTransformResponse", 0, "StylesheetResult", result));
  END(0)
}

// ---- object manager: ref ids in a session table, saved ones in a store

static set<string> g_table, g_saved;

static jobject handle(JNIEnv* e, const string& refId) { return make(e, PKG "oms/HandleImpl", "(" STR ")V", jstr(e, refId)); }

EXPORT(oms_ObjectManager, jobject, createObjectForRefId)(JNIEnv* e, jclass, jstring refId)
{
  LOCK;
  g_table.insert(str(e, refId));
  return handle(e, str(e, refId));
}

EXPORT(oms_ObjectManager, jobject, getNamedObject)(JNIEnv* e, jclass, jstring name)
{
  LOCK;
  string id = str(e, name);
  if (!g_table.count(id) && !g_saved.count(id)) return 0;
  g_table.insert(id);
  return handle(e, id);
}

static void dropObjects(bool saved)
{
  LOCK;
  for (auto i = g_table.begin(); i != g_table.end();) i = g_saved.count(*i) == saved ? g_table.erase(i) : ++i;
}

EXPORT(oms_ObjectManager, void, refresh)(JNIEnv*, jclass) { dropObjects(false); }
EXPORT(oms_ObjectManager, void, clearCache)(JNIEnv*, jclass) { dropObjects(true); }

EXPORT(oms_ObjectManager, void, clearSession)(JNIEnv*, jclass)
{
  LOCK;
  g_table.clear();
}

EXPORT(oms_HandleImpl, void, saveChanges)(JNIEnv* e, jobject self)
{
  LOCK;
  g_saved.insert(str(e, field(e, self, "m_refId", STR)));
}

extern "C" JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM*, void*)
{
  xmlInitParser();
  exsltRegisterAll();
  return JNI_VERSION_1_6;
}
