(deftemplate triple (slot subject) (slot predicate) (slot object) (slot called))
(defglobal ?*manager* = (fetch manager))
