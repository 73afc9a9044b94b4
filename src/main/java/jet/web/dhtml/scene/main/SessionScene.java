/*
 * Holds one session's UI scenes in a table keyed by scene id and routes each incoming Event to
 * them. DispatchMessage first drops repeated requests by their random parameter. Events with an
 * empty source handle then go to processEvent, which creates or looks up scenes by event_type;
 * events naming a registered scene go to that scene's process method. Scenes enter and leave the
 * table through register and rescind.
 */
package jet.web.dhtml.scene.main;

import java.util.HashSet;
import java.util.Hashtable;

import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.Scene;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.web.dhtml.scene.fieldConditionFormat.FCFilterScene;
import jet.web.dhtml.scene.fieldConditionFormat.FieldConditionFormatEditor;
import jet.web.dhtml.scene.table.group.TableGroupEditor;

public class SessionScene implements UISceneContainer {

	private String sessionId;

	// key: scene id String, value: ui scene instance
	Hashtable scenes = new Hashtable();

	/**
	 * Random tokens of the requests dispatched so far; a token seen again makes DispatchMessage
	 * answer with an empty Hashtable.
	 */
	private HashSet randoms;

	public String getSessionId() {
		return sessionId;
	}

	public SessionScene(String sessionId) {
		this.sessionId = sessionId;
		this.randoms = new HashSet();
	}

	/**
	 * <b>处理UI Scene请求</b>
	 */
	public Hashtable DispatchMessage(Event event) throws Exception {
		try {
			// 解决Hashtable的Key相同或重复request情况
			String r = (String) event.getParameter("random");

			if (randoms.contains(r)) {
				return new Hashtable();
			} else {
				randoms.add(r);
			}
			Hashtable result = null;
			String src = event.eventSrcHandle;
			// An empty source handle means a session-level command handled by event_type rather
			// than by a scene.
			if (src.equals("")) {
				result = processEvent(event);
			}

			// This lookup runs even after processEvent, so a scene registered under the same
			// handle would replace that result; an unknown handle leaves the result as it was.
			Object scene = scenes.get(event.eventSrcHandle);
			if (scene != null && scene instanceof UIScene) {
				result = ((UIScene) scene).process(event);
			}

			// Callers always receive a Hashtable, empty when nothing handled the event.
			if (result == null)
				result = new Hashtable();

			return result;
		} catch (Exception e) {
			// 已经是一个被正确封装的异常了，不需要重新进行封装
			throw e;
		} catch (Throwable t) {
			// 将未预期的异常封装成已被预期的异常，集中处理异常
			throw new Exception(t);
		}
	}

	/**
	 * Selects a handler by the event_type parameter; an unrecognised or missing type returns null,
	 * which DispatchMessage turns into an empty Hashtable.
	 */
	private Hashtable processEvent(Event event) throws Throwable {
		Hashtable result = null;
		String type = (String) event.getParameter("event_type");
		if (type != null && type.equals("activate_bcfilter")) {
			result = activateBcFilter(event);
		} else if (type != null && type.equals("filed_condition_filter")) {
			// 处理字段条件格式化
			result = fieldConditionFilter(event);
		} else if (type != null && type.equals("filed_condition_format_dialog")) {
			// 处理字段条件格式化界面
			result = fcFilterScene(event);
		} else if (type != null && type.equals("get_scene")) {
			String sceneid = (String) event.getParameter("sceneid");
			Object scene = scenes.get(sceneid);
			if (scene != null && scene instanceof UIScene) {
				result = ((UIScene) scene).getUIScene(event);
			}
		} else if (type != null && type.equals("activate_bsfilter_get_scene")) {
			// 处理基础筛选
			result = bsFilterScene(event);
		}
		// 插入表的全局编辑
		else if (type != null
				&& type.equals("activate_insert_table_GC_get_scene")) {
			result = insertTableGroup(event);
		}
		return result;
	}

	private Hashtable fcFilterScene(Event event) throws Exception {
		FCFilterScene fcf = new FCFilterScene(this, event);
		return fcf.getUIScene(event);
	}

	private Hashtable fieldConditionFilter(Event event) throws Exception {
		FieldConditionFormatEditor fcfe = new FieldConditionFormatEditor(this,
				event);
		return fcfe.getResult();
	}

	private Hashtable bsFilterScene(Event event) throws Exception {
		String sceneId = (String) event.getParameter("sceneid");
		if (sceneId == null || sceneId.equals("")) {// 为空时，说明要新建场景
			BSFilterScene scene = new BSFilterScene(this, event);
			return scene.getOpenUIScene(event);
		} else {// 否则取得该场景即可
			Object scene = scenes.get(sceneId);
			if (scene != null && scene instanceof UIScene) {
				return ((UIScene) scene).getUIScene(event);
			} else {
				return null;
			}
		}
	}

	// 插入表的全局编辑
	private Hashtable insertTableGroup(Event event) throws Exception {
		// Only creates a new editor; a non-empty sceneid yields null rather than reopening a
		// registered scene, unlike bsFilterScene.
		String sceneId = (String) event.getParameter("sceneid");
		if (sceneId == null || sceneId.equals("")) {// 为空时，说明要新建场景
			TableGroupEditor scene = new TableGroupEditor(this, event);
			return scene.getOpenUIScene(event);
		} else {
			return null;
		}
	}

	// 取基础过滤
	private Hashtable activateBcFilter(Event event) throws Throwable {
		BCFilterScene bcFilterScene = new BCFilterScene(this, event);
		return bcFilterScene.replaceUIScene(event);

	}

	public void addChild(Scene child) {
	}

	/**
	 * After destroy the scene table is null, so register, rescind and getUIScene must not be
	 * called again.
	 */
	public void destroy() {
		scenes = null;
	}

	public Scene getParent() {
		return null;
	}

	/**
	 * @see jet.web.dhtml.scene.UISceneContainer#register(jet.web.dhtml.scene.UIScene)
	 */
	public void register(UIScene scene) {
		// Registering a scene whose id is already present replaces the earlier one.
		scenes.put(scene.getId(), scene);
	}

	/**
	 * @see jet.web.dhtml.scene.UISceneContainer#rescind(jet.web.dhtml.scene.UIScene)
	 */
	public void rescind(UIScene scene) {
		scenes.remove(scene.getId());
	}

	/**
	 * @see jet.web.dhtml.scene.UISceneContainer#getUIScene(java.lang.String)
	 */
	public UIScene getUIScene(String sceneId) {
		return (UIScene) scenes.get(sceneId);
	}

	/**
	 * Resolves the skin image path for this session through the DHTML service configuration.
	 */
	public String getImagePath(String imageName) {
		return DHTMLService.getInstance().getDHTMLConfig().getDHTMLSkinImagePath(sessionId,
		imageName);
	}


}
