;(function() {
    var id = 'dg_inject_%s';
    if (document.getElementById(id)) {
        return;
    }
    var script = document.createElement('script');
    script.id = id;
    script.src = '%s';
    (document.head || document.documentElement).appendChild(script);
})();
